package model;

/**
 * One playing card: a suit ("S", "H", "D", "C", or "J" for a joker) and a face value (ace 1 to
 * king 13; jokers 0 and 1). The rank is the card's place in a run and starts as the face value;
 * jokers and twos start wild.
 */
public class Card implements Comparable<Card> {
    private static final String SUITS = "SHDCJ";

    private final String suit;
    private final int power;
    private int rank;
    private boolean wild;

    public Card(String suit, int power) {
        this.suit = suit;
        this.power = power;
        this.rank = power;
        this.wild = suit.equals("J") || power == 2;
    }

    public String getSuit() {
        return suit;
    }

    public int getPower() {
        return power;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isWild() {
        return wild;
    }

    public void setWild(boolean wild) {
        this.wild = wild;
    }

    /**
     * Groups cards by suit, then by rank within the suit.
     */
    public int getSortValue() {
        // Suits sort before ranks: a heart of rank 5 gives 1 * 100 + 5 = 105, and a spade of rank
        // 13 gives 13. Suits stay apart only while the rank stays below 100.
        return SUITS.indexOf(suit) * 100 + rank;
    }

    @Override
    public int compareTo(Card other) {
        // Compares by rank alone, so cards of different suits with equal rank compare as equal.
        return Integer.compare(rank, other.rank);
    }

    @Override
    public String toString() {
        return suit + power;
    }
}
