/*
 * A hub screen whose buttons open the spinner, the scratch card and the chips-to-diamond screens,
 * plus a close button. It also shows the abbreviated coin balance on the diamond store button.
 * Each tap fades its button, logs a select-content event with the screen, action and button names
 * through the DialogManager singleton, then opens its target with a right-to-left slide, or
 * finishes for close. onResume redraws the balance, so a conversion made in ConvertChipsToDiamond
 * shows on return.
 */
package com.selnozo.buraco;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import app.buraco.util.DialogManager;

import com.utils.Preference;

import base.GameActivity;

public class MiniGames extends GameActivity implements OnClickListener {

	Button spinnerButton, scratchCardButton;
	Button diamondStoreButton;
	ImageView closeButton;
	DialogManager gameState = DialogManager.getInstance();
	/**
	 * One animation object, fading from full to half opacity, is shared by all four buttons.
	 */
	private AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.5f);
	
	private void bindViews() {
		scratchCardButton = findViewById(R.id.scratchcardbtn);
		scratchCardButton.setOnClickListener(this);
		spinnerButton = findViewById(R.id.spinnerbtn);
		spinnerButton.setOnClickListener(this);
		closeButton = findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		diamondStoreButton = findViewById(R.id.dimondstorebtn);
		diamondStoreButton.setOnClickListener(this);
		// refreshDiamondCount writes the same text in onResume. onResume also runs right after
		// onCreate, so both steps set it on first display.
		diamondStoreButton.setText(String.format("%s",Preference.formatAbbreviated(Preference.getCoins())));
	}
	
	private void refreshDiamondCount(){
		diamondStoreButton.setText(String.format("%s",Preference.formatAbbreviated(Preference.getCoins())));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		if(v == spinnerButton){
			spinnerButton.startAnimation(clickAnimation);
			gameState.logSelectContent("MINIGAMES", "ONCLICK", "SPINNERBTN");
			// The target opens on top without finishing this screen, so backing out of it resumes
			// this hub and refreshes the balance.
			startActivity(new Intent(getApplicationContext(), Spinner.class));
			overridePendingTransition(R.anim.fromrighttoleft, R.anim.none);
		}else if(v == scratchCardButton){
			scratchCardButton.startAnimation(clickAnimation);
			gameState.logSelectContent("MINIGAMES", "ONCLICK", "SCRATCHCARDBTN");
			startActivity(new Intent(getApplicationContext(), ScratchCard.class));
			overridePendingTransition(R.anim.fromrighttoleft, R.anim.none);
		}else if(v == closeButton){
			closeButton.startAnimation(clickAnimation);
			gameState.logSelectContent("MINIGAMES", "ONCLICK", "CLOSE");
			finish();
		}else if(v == diamondStoreButton){
			diamondStoreButton.startAnimation(clickAnimation);
			gameState.logSelectContent("MINIGAMES", "ONCLICK", "Dimondstorebtn");
			startActivity(new Intent(getApplicationContext(), ConvertChipsToDiamond.class));
			overridePendingTransition(R.anim.fromrighttoleft, R.anim.none);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minigames);
		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up any change in the coin balance made on the screens opened from here.
		refreshDiamondCount();
	}

}
