package com.selnozo.buraco;

import base.GameActivity;

public class ScratchWon extends GameActivity {
}
