package model;

import java.util.ArrayList;

/**
 * The cards of one run laid on the table, in rank order.
 */
public class Meld {
    private final ArrayList<Card> cards;

    public Meld(ArrayList<Card> cards) {
        // Keeps the caller's list itself, so later changes to that list show here.
        this.cards = cards;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }
}
