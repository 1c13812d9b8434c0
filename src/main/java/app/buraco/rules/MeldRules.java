/*
 * Checks whether groups of cards form a single-suit run and finds cards that can join existing
 * melds. isValidCard and has_full_meld work the same way: they copy and sort the cards, fix each
 * ace's rank with assignAceValues, drop one wild card with removeFirstWild, and let isValidOut
 * walk the ranks. getcardformeld, AutoreplaceJoker and autojoker search Run_menld or set_menld,
 * chosen by the type argument and the boolean flag, and the first two of these that find a match
 * record its index in selectedMeld. Callers fill temp and the meld lists before calling, and read
 * selectedMeld after a search. Several methods change the rank or wild flag on Card objects, and
 * those changes stay on cards the caller still holds.
 */
package app.buraco.rules;

import com.selnozo.buraco.R;

import java.util.ArrayList;
import java.util.Collections;

import model.Card;
import model.Meld;

public class MeldRules {
    public int NameIndex=0;
    public int sortindexe=2;
    /**
     * When a search method gets a type equal to this value and a false flag, it searches
     * Run_menld; any other type, or a true flag, makes it search set_menld.
     */
    public int MeldType=3;
    public int canpick=4;
    /**
     * Several lists here are shared state. For example, temp is read and sorted by isValidCard,
     * and Run_menld and set_menld are searched by getcardformeld.
     */
    public int threecount =0;
    public boolean showhand=true;
    public boolean canout=true;
    public Card cardoftable=null;
    public Card cardoftopthpile=null;
    public Card pickupcard=null;
    public Card toppile=null;
    public ArrayList<Card> deck_available_deck=new ArrayList<Card>();
    public ArrayList<Card> pile_card=new ArrayList<Card>();
    public ArrayList<Card> table_card=new ArrayList<Card>();
    public ArrayList<Card> held_card=new ArrayList<Card>();;
    public ArrayList<Card> temp_card=new ArrayList<Card>();;

    public ArrayList<Card> deck_wild_card =new ArrayList<Card>();
    public ArrayList<Card> temp_deck=new ArrayList<>();
    public ArrayList<Card> extra_cards=new ArrayList<>();
    /**
     * isValidCard also appends these cards after its argument and may clear the wild flag on some
     * of them, and that change stays on the Card objects.
     */
    public ArrayList<Card>temp=new ArrayList<>();
    public ArrayList<Card>remove=new ArrayList<>();

    /**
     * The search methods treat a meld's first card as its lowest rank and its last card as its
     * highest, so each meld here is expected to be non-empty and ordered by rank.
     */
    public ArrayList<Meld>Run_menld=new ArrayList<Meld>();
    public ArrayList<Meld>set_menld=new ArrayList<Meld>();
    public ArrayList<Integer>scores=new ArrayList<Integer>();
    public int avatars[]={
            R.drawable.user1,
            R.drawable.user2,
            R.drawable.user3,
            R.drawable.user4,
            R.drawable.user5,
            R.drawable.user6,
            R.drawable.user7,
            R.drawable.user8,
            R.drawable.user9,
            R.drawable.user10,
            R.drawable.user11,
            R.drawable.user12,
            R.drawable.user13,
            R.drawable.user14,
            R.drawable.user15,
            R.drawable.user16,
            R.drawable.user17,
            R.drawable.user18,
            R.drawable.user19,
    };
    /**
     * Holds 19 entries, the same count as avatars.
     */
    public String []names={"Abbie","James","Jony","Robot","Jay","Agatha","Aleksandar","analea","Sudeshna","Alessandra","Alissa","Alaaeldin","Amanda","Ana","Clifford","Max","Tony","Georgiana","Jennifer"};
    /**
     * getcardformeld and autojoker set this to the index of the matched meld in whichever list
     * they searched. It keeps its old value when nothing matches, so -1 means no match has been
     * recorded yet.
     */
    public int selectedMeld=-1;
    /**
     * True only when every card has the same suit, the powers form one gap-free sequence (with an
     * ace allowed high after a king), and no card carries the wild flag.
     */
    private boolean suitIsSame(ArrayList<Card> deck_temp) {
        return isSingleSuit(deck_temp) && order_whole_is_proper_by_power(deck_temp) && !hasJoker(deck_temp); }

    /**
     * Tests the wild flag, not the joker suit. A 2 flagged wild counts, and a card whose flag was
     * cleared does not.
     */
    private boolean hasJoker(ArrayList<Card> deck_temp) {
        for(int i=0;i<deck_temp.size();i++)
        {
            if(deck_temp.get(i).isWild()==true)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * A card whose suit is rarer in deck_temp sorts first. For example, with three cards of one
     * suit and one card of another, the lone card comes before the other three.
     */
    private int compareCounts(ArrayList<Card> deck_temp, Card lhs, Card rhs) {
        Integer lhsCount = countSuit(lhs.getSuit(),deck_temp);
        Integer rhsCount = countSuit(rhs.getSuit(),deck_temp);
        int result = Integer.compare(lhsCount, rhsCount);
        if (result == 0) {
            // Orders same counts by rank value
            lhsCount = lhs.getRank();
            rhsCount = rhs.getRank();
            result = Integer.compare(lhsCount, rhsCount);
        }
        return result;
    }
    private static int compareCardValue(Card lhs,Card rhs){
        return Integer.compare(lhs.getSortValue(), rhs.getSortValue());

    }
    private static int compareCard(Card lhs, Card rhs) {
        Integer lhsRank = lhs.getRank();
        Integer rhsRank = rhs.getRank();
        int result = Integer.compare(lhsRank, rhsRank);

        return result;
    }


    /**
     * Only adjacent equal cards, compared by toString, are collected, so callers sort first to
     * bring copies together. The earlier card of each matching pair is then passed to removeAll.
     */
    private void removeDuplicates(ArrayList<Card> cardDeck) {
        ArrayList<Card> duplicateDeck = new ArrayList<>();
        int n = 0;
        while (n < cardDeck.size() - 1) {
            String curCard = cardDeck.get(n).toString();
            if (curCard.equals(cardDeck.get(n + 1).toString())) {
                duplicateDeck.add(cardDeck.get(n));
            }
            n++;
        }
        cardDeck.removeAll(duplicateDeck);

    }
    /**
     * Removes cards whose suit string is "J". The loop walks backwards so that removing an element
     * does not shift a card that has not been checked yet.
     */
    private void removeJokers(ArrayList<Card> cardDeck) {
        for (int n = cardDeck.size() - 1; n >= 0; n--) {
            if (cardDeck.get(n).getSuit().equals("J")) {
                cardDeck.remove(n);
            }
        }
    }
    /**
     * Collections.sort is stable, so cards with equal sort values keep the natural order set by
     * the first sort.
     */
    private void basic_sort(ArrayList<Card> cardDeck) {
        Collections.sort(cardDeck);
        sortByValue(cardDeck);

    }

    /**
     * True at the first card that shares a suit with a non-empty meld and fits next to it. Using
     * the meld's first rank F and last rank L, a card fits when F minus its rank is 1 or 2, when
     * its rank minus L is 1, or when it is a natural ace and L is 13. For a meld 5,6,7, the cards
     * 4, 3 and 8 of that suit all fit. With no melds, the loop never runs and the result is false.
     */
    private boolean canRearrange(ArrayList<Card> cardDeck, ArrayList<Meld> handMelds) {
        boolean canRearrange = false;
        for (int c = 0; c < cardDeck.size() && handMelds.size() != 0; c++) {
            for (int m = 0; m < handMelds.size(); m++) {
                if (handMelds.get(m).getCards().size() == 0) { // set empty
                    continue;
                }
                if (cardDeck.get(c).getSuit().equals(
                        handMelds.get(m).getCards().get(0).getSuit())) {
                    if (handMelds.get(m).getCards().get(0).getRank() - cardDeck.get(c).getRank() == 1 || handMelds.get(m).getCards().get(0).getRank() - cardDeck.get(c).getRank() == 2 || cardDeck.get(c).getRank() - handMelds.get(m).getCards()
                            .get(handMelds.get(m).getCards().size() - 1).getRank() == 1 || ((cardDeck.get(c).getRank() == 1 && !cardDeck.get(c).isWild()) && handMelds.get(m).getCards()
                            .get(handMelds.get(m).getCards().size() - 1).getRank() == 13)) {
                        canRearrange = true;
                        break;
                    }
                }
            }
            if (canRearrange) {
                break;
            }
        }

        return canRearrange;
    }
    /**
     * True when the hand and the new cards together hold at least one same-suit run of three or
     * more. A gap of one rank may be bridged by a spare wild card.
     */
    private boolean canBuild(ArrayList<Card> cardDeck, ArrayList<Card> handDeck) {
        boolean canBuild = false;
        ArrayList<Card> sameSuitDeck;
        ArrayList<Card> tempDeck = new ArrayList<>();
        ArrayList<Card> spareWilds = new ArrayList<>();
        tempDeck.addAll(handDeck);
        tempDeck.addAll(cardDeck);
        // spareWilds keeps the wild cards whose suit is not "J". One wild card, the first in hand
        // order, is also dropped from tempDeck.
        spareWilds.addAll(getWildCards(tempDeck));
        removeJokers(spareWilds);
        removeFirstWild(tempDeck);
        basic_sort(tempDeck);
        removeDuplicates(tempDeck);
        ArrayList<ArrayList<Card>> bank = new ArrayList<>();
        // The scan relies on the sort placing each suit's cards next to each other in rank order,
        // because the inner loop stops at the first change of suit.
        for (int f = 0; f < tempDeck.size() - 1; f++) {
            sameSuitDeck = new ArrayList<Card>();
            for (int j = f + 1; j < tempDeck.size(); j++) {
                if (tempDeck.get(j - 1).getSuit().equalsIgnoreCase(tempDeck.get(j).getSuit()) == false) {
                    break;
                }
                if (tempDeck.get(j).getRank()
                        - tempDeck.get(j - 1).getRank() == 1) {
                    if (!sameSuitDeck.contains(tempDeck.get(j - 1))) {
                        sameSuitDeck.add(tempDeck.get(j - 1));
                    }
                    if (!sameSuitDeck.contains(tempDeck.get(j))) {
                        sameSuitDeck.add(tempDeck.get(j));
                    }
                }
                else {

                    // A gap of exactly 2 uses up one spare wild, and only when the group has no
                    // wild yet. For example, 5 and 7 of one suit become 5, wild, 7.
                    if (spareWilds.size() != 0 && tempDeck.get(j).getRank()
                            - tempDeck.get(j - 1).getRank() == 2 && hasJoker(sameSuitDeck)==false) {
                        if (!sameSuitDeck.contains(tempDeck.get(j - 1))) {
                            sameSuitDeck.add(tempDeck.get(j - 1));
                        }
                        sameSuitDeck.add(spareWilds.get(0));
                        spareWilds.remove(0);
                        if (!sameSuitDeck.contains(tempDeck.get(j))) {
                            sameSuitDeck.add(tempDeck.get(j));
                        }
                    } else {
                        break;
                    }
                }

            }
            // Jumps past the run. A three-card run found from f=0 sets f to 3, and the loop's f++
            // then starts the next scan at index 4.
            if (sameSuitDeck.size() >= 3) {
                bank.add(sameSuitDeck);
                f += sameSuitDeck.size();

            }
        }
        if (bank.size() > 0) {
            canBuild = true;
        }
        return canBuild;
    }
    /**
     * Counts power-2 cards whether or not they carry the wild flag.
     */
    private int countTwos(ArrayList<Card> deck_temp) {
        int twos = 0;
        for(int a=0;a<deck_temp.size();a++)
        {
            if(deck_temp.get(a).getPower() ==2)
            {
                twos++;
            }
        }
        return twos;
    }
    private ArrayList<Card> getWildCards(ArrayList<Card> deck_temp) {
        ArrayList<Card> wild_card=new ArrayList<>();
        for(int i=0;i<deck_temp.size();i++)
        {
            if(deck_temp.get(i).isWild()==true)
            {
                wild_card.add(deck_temp.get(i));
            }
        }
        return wild_card;
    }
    /**
     * Returns the first card in list order whose power is j, or null. isValidCard relies on this
     * and calls it again each time to reach the same card.
     */
    private Card getCardByPower(ArrayList<Card> deck_temp, int j) {
        for (int i = 0; i < deck_temp.size(); i++) {
            if (deck_temp.get(i).getPower() == j ) {
                return deck_temp.get(i);
            }
        }
        return null;
    }

    private int countSuit(String type, ArrayList<Card> cardDeck) {
        int count = 0;
        for (Card c : cardDeck) {
            if (c.getSuit().contentEquals(type)) {
                count++;
            }
        }
        return count;

    }

    /**
     * Works on a copy, so the meld itself is untouched. For [wild 2, 5, 6] of one suit, the first
     * wild is dropped and the suit of the 5 is returned. An empty meld, or a meld holding only one
     * wild, gives "NO-COLOR".
     */
    private String getSuitInStr(ArrayList<Card> cardDeck) {
        ArrayList<Card> deck_temp = new ArrayList<>(cardDeck);
        removeFirstWild(deck_temp);
        if (deck_temp.size() != 0) {
            return deck_temp.get(0).getSuit();
        } else {
            return "NO-COLOR";
        }

    }
    /**
     * The given card matches itself, so a result of 2 means the list holds exactly one other card
     * with the same toString.
     */
    private int countSimilar(ArrayList<Card> deck_temp, Card card) {
        int counter = 0;

        for (int i = 0; i < deck_temp.size(); i++) {
            if(deck_temp.get(i).toString().equals(card.toString()) ) {
                counter++;
            }
        }
        return counter;
    }
    // Checks whether the hand forms a valid sequence for going out with
    private boolean isValidOut(ArrayList<Card> tempDeck, boolean wild,ArrayList<Card>nodeck) {

        // Both calls change the caller's list and may change ace ranks on the shared cards. The
        // list must hold at least one card, because index 0 is read below.
        assignAceValues(tempDeck);
        sortByRank(tempDeck);

        boolean validOut = false;


        // nodeck is the caller's list of wild cards. With two or more of them, and the first two
        // sorted cards of one suit, a wild sitting right after a natural ace, or right before a 3
        // or a 4, is treated as a natural card by clearing its flag. This is needed because the
        // final check rejects any remaining wild.
        if (nodeck.size() >=2  &&  tempDeck.get(1).getSuit().equals(tempDeck.get(0).getSuit()))
        {
        if(tempDeck.get(1).isWild()==true && tempDeck.get(0).getPower()==1 && tempDeck.get(0).isWild()==false ) {
            tempDeck.get(1).setWild(false);
        }  else if(tempDeck.get(0).isWild()==true && tempDeck.get(1).getPower()==3){
            tempDeck.get(0).setWild(false);
        }
        else if(tempDeck.get(0).isWild()==true &&  tempDeck.get(1).getPower()==4){
            tempDeck.get(0).setWild(false);
        }
            }
        // Trace with wild=true: ranks 5,6,8 pass (6 to 8 is the single allowed gap, so counter
        // becomes 1). Ranks 5,7,9 fail at 9, because counter is already 1.
        int previousRank = tempDeck.get(0).getRank();
        int i = 1;
        int counter = 0;

        while (i < tempDeck.size()) {
            int rank = tempDeck.get(i).getRank();
            // This checks if the next iteration's value is 1 more than the
            // current value
            if (rank - previousRank != 1) {
                // A single gap of 2 in a hand can still go out with the
                // wild card present
                if (counter != 0 || !wild || rank - previousRank != 2) {
                    // Any other gap is only valid for an ace next to a queen or
                    // two aces combined with a queen or king; checking stops here
                    validOut = rank == 12 && previousRank == 1 && counter == 0 && wild
                            || rank == 1 && previousRank == 1 && counter == 0 && wild
                            && (countbyRank(tempDeck,12)==1 || countbyRank(tempDeck,13)==1)
                            || rank == 1 && previousRank == 1 && countbyRank(tempDeck,13)==1;
                    break;
                }
                counter = 1;
            }
            i++;
            previousRank = rank;
            // validOut becomes true only after a step is accepted, so a single card returns false.
            validOut = true;
        }

        // a hand that still holds a wild card is not valid
        return countWildCards(tempDeck) < 1 ? validOut : false;
    }


    // checks if there are no duplicates, no gaps, etc. in a hand.
    public boolean order_whole_is_proper(ArrayList<Card> deck_temp) {

        // Compares ranks in the list's current order without sorting. Ranks 4,5,6 give true and
        // 4,6 gives false; a one-card list gives false because correctFormat is set only inside
        // the loop. The list must not be empty.
        int previousRank = deck_temp.get(0).getRank();
        int i = 1;
        boolean correctFormat = false;
        while (i < deck_temp.size()) {
            int rank = deck_temp.get(i).getRank();
            if (rank - previousRank != 1) {
                return false;
            }
            i++;
            previousRank = rank;
            correctFormat = true;
        }
        return correctFormat;
    }

    // Checks if a hand is of the same suit.
    public boolean suit_order_whole_is_proper(ArrayList<Card> deck_temp) {
        // Sorts a copy, so the caller's order is kept. An empty or one-card list returns true.
        // Wild cards are compared by their own suit here, unlike in isSingleSuit.
        ArrayList<Card> new_deck = new ArrayList<>(deck_temp);
        for (int i = 0; i < deck_temp.size(); i++) {
            if (deck_temp.size() - 1 != i) {

                Collections.sort(new_deck);
                if (new_deck.get(i).getSuit().equalsIgnoreCase(new_deck.get(i + 1).getSuit())) {

                } else {
                    return false;
                }
            }
        }
        return true;
    }
    // checks is there are no duplicate cards in a player's hand
    public boolean order_whole_is_proper_by_power(ArrayList<Card> deck_temp) {

        // Powers are sorted first, so the input order does not matter. Duplicate powers, such as
        // 5,5, differ by 0 and return false. The list must hold at least one card.
        ArrayList<Integer> power = new ArrayList<Integer>();

        for (int j = 0; j < deck_temp.size(); j++) {
            power.add(deck_temp.get(j).getPower());
        }
        ArrayList<Integer> tempPower = new ArrayList<Integer>(power);
        Collections.sort(tempPower);
        Collections.sort(power);
        // Ace high: powers 1,12,13 drop the 1 and check 12,13, which gives true. Powers 1,2,13
        // drop the 1 and check 2,13, which gives false.
        if (tempPower.get(0) == 1
                && tempPower.get(tempPower.size() - 1) == 13) {
            tempPower.remove(0);
            int j = 1;
            // The hand is first sorted in ascending order and from there
            // it's possible to determine if the user hand has duplicates
            // by subtracting the larger value by the smaller value
            while (j < tempPower.size()) {
                if (tempPower.get(j)
                        - tempPower.get(j - 1) != 1) {
                    return false;
                }
                j++;
            }
        } else {
            int j = 1;
            while (j < power.size()) {
                if (power.get(j)
                        - power.get(j - 1) != 1) {
                    return false;
                }
                j++;
            }
        }
        return true;
    }
    // checks if the cards form a valid single-suit run
    public boolean has_full_meld(ArrayList<Card> cardDeck) {
        if (cardDeck.size() < 3) {
            return false;
        }
        // Sorts the caller's list in place. When it holds exactly two power-2 cards across several
        // suits, it is re-sorted by suit frequency instead.
        sortByRank(cardDeck);
        if (countTwos(cardDeck) == 2 && !isSingleSuit(cardDeck)) {
            sort_for_run(cardDeck);
        }
        // hasJoker is true for any card with the wild flag. The copy then has one wild removed, so
        // isValidOut can accept at most one gap of two.
        boolean hasJoker = hasJoker(cardDeck);
        ArrayList<Card> deck_temp = new ArrayList<>(cardDeck);
        ArrayList<Card> spareWilds = new ArrayList<>();
        spareWilds.addAll(getWildCards(deck_temp));
        if (hasJoker) {
            sort_for_run(deck_temp);
            removeFirstWild(deck_temp);
        }
        // Aces are counted on the caller's list, but assignAceValues changes ranks on the same
        // Card objects, because the copy shares them.
        int aceCount = countNaturalByValue(cardDeck, 1);
        if (aceCount == 1) {
            assignAceValues(deck_temp);
        }
        Collections.sort(deck_temp);
        // The result needs both isSingleSuit and isValidOut to pass on the copy. For example, 5,
        // wild 2, 7 of one suit leaves 5,7 after the wild is removed, and isValidOut accepts that
        // single gap.
        return (countWildCards(cardDeck) <= 1 || isSingleSuit(deck_temp) || isValidOut(deck_temp, hasJoker,spareWilds))
                && isSingleSuit(deck_temp) && isValidOut(deck_temp, hasJoker,spareWilds);
    }
    // Checks if a card is a JOKER or a 2
    public boolean specialCard(Card c) {
        // Tests the card's text for "J", not the wild flag, so this can differ from hasJoker.
        return c.toString().contains("J") || c.getPower() == 2;
    }
    /**
     * Counts cards with the wild flag, the same way countWilds does.
     */
    public int countWildCards(ArrayList<Card> deck1) {
        int godCard = 0;
        for (int i = 0; i < deck1.size(); i++) {
            if (deck1.get(i).isWild()) {
                godCard++;
            }
        }
        return godCard;
    }
    // removes the first wild card from the list
    public void removeFirstWild(ArrayList<Card> deckTemp) {
        // Removes at most one card, the earliest wild in list order. A list with no wild card is
        // left unchanged.
        for (int j = 0; j < deckTemp.size(); j++) {
            if (deckTemp.get(j).isWild()) {
                deckTemp.remove(j);
                break;
            }
        }

    }
    /**
     * Sets ace ranks to 1 (low) or 14 (high) from the other ranks present. Aces are found by
     * power, so an ace already set to 14 is still found. Nothing changes unless the hand holds one
     * or two natural aces, and wild aces are never changed. For one ace, the first matching test
     * below decides: A,2,3 stays low, while Q,K,A goes high.
     */
    public void assignAceValues(ArrayList<Card> deck_temp) {
        int count = countNaturalByValue(deck_temp, 1);
        int i;
         // The tests run in order: a 2 present with no 12 or 13 gives low; a 13-card single-suit
         // hand with one king and one 3 gives low; one king and one 3 that do not pass suitIsSame
         // gives high; any single king gives high; one 3 with no king gives low; one 3 and one 4
         // gives low; one queen and no 2 gives high.
         if (count == 1) {
            if (countbyRank(deck_temp, 2) >= 1
                    && countbyRank(deck_temp, 13) == 0 && countbyRank(deck_temp, 12)==0) {
                for (i = 0; i < deck_temp.size(); i++) {
                    if (deck_temp.get(i).getPower() == 1
                            && !deck_temp.get(i).isWild()) {
                        deck_temp.get(i).setRank(1);

                    }
                }

            } else if (countbyRank(deck_temp, 13) == 1 && deck_temp.size() == 13 && isSingleSuit(deck_temp) && countbyRank(deck_temp, 3)==1) {
                for (i = 0; i < deck_temp.size(); i++) {
                    if (deck_temp.get(i).getPower() == 1
                            && !deck_temp.get(i).isWild()) {
                        deck_temp.get(i).setRank(1);

                    }
                }

            }
            else if (countbyRank(deck_temp, 13) == 1 && !suitIsSame(deck_temp) && countbyRank(deck_temp, 3)==1) {
                {
                    for (i = 0; i < deck_temp.size(); i++) {
                        if (deck_temp.get(i).getPower() == 1
                                && !deck_temp.get(i).isWild()) {
                            deck_temp.get(i).setRank(14);

                        }
                    }
                }
            } else if (  countbyRank(deck_temp, 13) == 1  ) {
                for (i = 0; i < deck_temp.size(); i++) {
                    if (deck_temp.get(i).getPower() == 1 && !deck_temp.get(i).isWild()) {
                        deck_temp.get(i).setRank(14);

                    }
                }
            } else if (countbyRank(deck_temp, 3) == 1 && countbyRank(deck_temp, 13) == 0) {
                for (i = 0; i < deck_temp.size(); i++) {
                    if (deck_temp.get(i).getPower() == 1
                            && !deck_temp.get(i).isWild()) {
                        deck_temp.get(i).setRank(1);

                    }
                }

            }
            else if (countbyRank(deck_temp, 3) == 1 && countbyRank(deck_temp, 4) == 1) {
                for (i = 0; i < deck_temp.size(); i++) {
                    if (deck_temp.get(i).getPower() == 1
                            && !deck_temp.get(i).isWild()) {
                        deck_temp.get(i).setRank(1);

                    }
                }

            } else if (countbyRank(deck_temp, 12) == 1 &&  countbyRank(deck_temp, 2) == 0 ) {
                for (i = 0; i < deck_temp.size(); i++) {
                    if (deck_temp.get(i).getPower() == 1
                            && !deck_temp.get(i).isWild()) {
                        deck_temp.get(i).setRank(14);

                    }
                }

            }
        } else if (countNaturalByValue(deck_temp, 1) == 2) {
            for (i = 0; i < deck_temp.size(); i++) {
                if (deck_temp.get(i).getRank() == 14
                        && !deck_temp.get(i).isWild()) {
                    deck_temp.get(i).setRank(1);

                }
            }
            int j = 1;
            for (i = 0; i < deck_temp.size(); i++) {
                if (j == 1 && deck_temp.get(i).getPower() == 1
                        && !deck_temp.get(i).isWild()) {
                    j++;
                    deck_temp.get(i).setRank(14);

                } else if (j == 2 && deck_temp.get(i).getPower() == 1
                        && !deck_temp.get(i).isWild()) {
                    deck_temp.get(i).setRank(1);

                }
            }

        }

    }

    /**
     * Returns at most one card from cardtoadd that extends a meld, taking the first card in
     * cardtoadd order and the first matching meld. It returns an empty list when the chosen meld
     * list is empty or nothing fits.
     */
    public ArrayList<Card> getcardformeld(int type,ArrayList<Card> cardtoadd, boolean AutoReal){
        ArrayList<Card>cardextra=new ArrayList<>();
        boolean canrearrange1 = false;
        if(type==MeldType && !AutoReal){

            if (Run_menld.size() == 0) {
                return cardextra;
            }
            for (int c = 0; c < cardtoadd.size(); c++) {
                for (int m = 0; m < Run_menld.size(); m++) {
                    // The meld's suit comes from its first non-wild card, so a wild card at the
                    // front does not hide the suit.
                    String leadingSuit = getSuitInStr(Run_menld.get(m).getCards());
                    if (cardtoadd.get(c).getSuit().equals(leadingSuit)) {
                        // Example: meld 5,6,7 with cardtoadd [9, 4] of the same suit. The 9 fits
                        // neither end, so the inner loop continues; the 4 sits one below 5, so
                        // selectedMeld becomes 0 and [4] is returned.
                        if (Run_menld.get(m).getCards().get(0).getRank() - cardtoadd.get(c).getRank() == 1) {
                            selectedMeld = m;
                            canrearrange1 = true;
                            cardextra.add(cardtoadd.get(c));

                        } else if (cardtoadd.get(c).getRank() - Run_menld.get(m).getCards().get(Run_menld.get(m).getCards().size() - 1).getRank() == 1) {
                            selectedMeld = m;
                            canrearrange1 = true;
                            cardextra.add(cardtoadd.get(c));

                        } else if (cardtoadd.get(c).getRank() == 1 && !cardtoadd.get(c).isWild()
                                && Run_menld.get(m).getCards().get(Run_menld.get(m).getCards().size() - 1).getRank() == 13) {
                            // The ace's rank is changed on the caller's card, so it stays 14 after
                            // this returns.
                            cardtoadd.get(c).setRank(14);
                            selectedMeld = m;
                            canrearrange1 = true;
                            cardextra.add(cardtoadd.get(c));
                        } else {
                            continue;
                        }
                        break;
                    }
                }
                if (canrearrange1) {
                    break;
                }
            }

            return cardextra;
        }
        else {

            if (set_menld.size() == 0) {
                return cardextra;
            }
            for (int c = 0; c < cardtoadd.size(); c++) {
                for (int m = 0; m < set_menld.size(); m++) {
                    String leadingSuit = getSuitInStr(set_menld.get(m).getCards());
                    if (cardtoadd.get(c).getSuit().equals(leadingSuit)) {
                        if (set_menld.get(m).getCards().get(0).getRank() - cardtoadd.get(c).getRank() == 1) {
                            selectedMeld = m;
                            canrearrange1 = true;
                            cardextra.add(cardtoadd.get(c));

                        } else if (cardtoadd.get(c).getRank() - set_menld.get(m).getCards().get(set_menld.get(m).getCards().size() - 1).getRank() == 1) {
                            selectedMeld = m;
                            canrearrange1 = true;
                            cardextra.add(cardtoadd.get(c));

                        } else if (!cardtoadd.get(c).isWild() && cardtoadd.get(c).getRank() == 1
                                && set_menld.get(m).getCards().get(set_menld.get(m).getCards().size() - 1).getRank() == 13) {
                            cardtoadd.get(c).setRank(14);
                            canrearrange1 = true;
                            selectedMeld = m;
                            cardextra.add(cardtoadd.get(c));
                        } else {
                            continue;
                        }
                        break;
                    }
                }
                if (canrearrange1) {
                    break;
                }
            }

            return cardextra;
        }
    }
    /**
     * Accepts any three or more cards outright. Fewer cards pass only if one of them extends a
     * meld or they build a new run together with the hand.
     */
    public boolean isValidPickup( ArrayList<Card> handDeck, ArrayList<Card>cardtorearrange, ArrayList<Meld> imeld ){
        return cardtorearrange.size() >= 3 || canRearrange(cardtorearrange, imeld)
                || canBuild(cardtorearrange, handDeck);
    }
    /**
     * True when a meld in the chosen list holds a wild card and temp has a non-wild card of that
     * meld's suit with the same rank as that wild card. The parameter temp hides the field of the
     * same name, so the field is not read here.
     */
    public boolean AutoreplaceJoker(int type, ArrayList<Card> temp, boolean AUtoReal)
    {
        if(type==MeldType && !AUtoReal){
            for(int i=0;i<Run_menld.size();i++){
                if (hasJoker(Run_menld.get(i).getCards()) ) {
                    for (int k = 0; k < Run_menld.get(i).getCards().size(); k++) {
                        if (Run_menld.get(i).getCards().get(k).isWild())
                            for (int h = 0; h < temp.size(); h++) {
                                if (temp.get(h).isWild() == false && temp.get(h).getSuit().equals(getSuitInStr(Run_menld.get(i).getCards())) && Run_menld.get(i).getCards().get(k).getRank() == temp.get(h).getRank() ) {
                                    return true;
                                }
                            }
                    }
                }
            }
        }
        else{
                for(int i=0;i<set_menld.size();i++){
                    if (hasJoker(set_menld.get(i).getCards()) ) {
                        for (int k = 0; k < set_menld.get(i).getCards().size(); k++) {
                            if (set_menld.get(i).getCards().get(k).isWild())
                                for (int h = 0; h < temp.size(); h++) {
                                    if (temp.get(h).isWild() == false && temp.get(h).getSuit().equals(getSuitInStr(set_menld.get(i).getCards())) && set_menld.get(i).getCards().get(k).getRank() == temp.get(h).getRank()) {
                                        return true;
                                    }
                                }
                        }
                    }
                }
        }
        return false;
    }
    /**
     * Runs the same search as AutoreplaceJoker, but returns the matching card from temp in a
     * one-card list and sets selectedMeld to its meld's index. It returns an empty list when
     * nothing matches.
     */
    public  ArrayList<Card> autojoker(int type, ArrayList<Card> temp, boolean AUtoReal)
    {   ArrayList<Card>jo=new ArrayList<>();
        if(type==MeldType && !AUtoReal){
            for(int i=0;i<Run_menld.size();i++){
                if (hasJoker(Run_menld.get(i).getCards()) ) {
                    for (int k = 0; k < Run_menld.get(i).getCards().size(); k++) {
                        if (Run_menld.get(i).getCards().get(k).isWild())
                            for (int h = 0; h < temp.size(); h++) {
                                if (Run_menld.get(i).getCards().get(k).isWild() && temp.get(h).isWild() == false) {
                                    if (temp.get(h).getSuit().equals(getSuitInStr(Run_menld.get(i).getCards())) && Run_menld.get(i).getCards().get(k).getRank() == temp.get(h).getRank() ) {
                                        selectedMeld = i;
                                        jo.add(temp.get(h));
                                        return jo;
                                    }
                                }
                            }
                    }
                }
            }
        }
        else{
            for(int i=0;i<set_menld.size();i++){
                if (hasJoker(set_menld.get(i).getCards()) ) {
                    for (int k = 0; k < set_menld.get(i).getCards().size(); k++) {
                        if (set_menld.get(i).getCards().get(k).isWild())
                            for (int h = 0; h < temp.size(); h++) {
                                if (set_menld.get(i).getCards().get(k).isWild() && temp.get(h).isWild() == false) {
                                    if (temp.get(h).getSuit().equals(getSuitInStr(set_menld.get(i).getCards())) && set_menld.get(i).getCards().get(k).getRank() == temp.get(h).getRank()) {
                                        selectedMeld = i;
                                        jo.add(temp.get(h));
                                        return jo;
                                    }
                                }
                            }
                    }
                }
            }
        }
        return jo;
    }
    /**
     * Checks whether the cards in card, together with the field temp, make one valid single-suit
     * run of at most 14 cards. On the way it may set or clear wild flags on cards in both lists.
     */
    public boolean isValidCard( ArrayList<Card>card){

        boolean goOutWithResults = false;
        // Fourteen or more new cards are refused before anything is changed.
        if ( card.size() >= 14) {
            return false;
        }
        // Counting number of wildCards player has
        if (countWilds(card) == 2 && countWilds(temp) == 1) {
            return false;
        }
        else
        {
            // When each list holds one wild card, the position of the 2 decides which side's 2
            // stops being wild. A 2 in a single-suit card list, at its natural rank, becomes
            // natural. A joker or a natural ace followed by a 3 or a 4, or a first card of power
            // 3, makes temp's 2 natural. Otherwise the first 2 in card is marked wild.
            if (countWilds(card) == 1 && countWilds(temp) == 1) {
                if(isSingleSuit(card) && getCardByPower(card, 2)!=null && (getCardByPower(card, 2).getPower()==getCardByPower(card, 2).getRank()) ) {
                    if(getCardByPower(card, 2)!=null){
                        getCardByPower(card, 2).setWild(false);
                    }

                }
                else if(card.size() > 1 && ((  card.get(1).getPower()==4 ||  card.get(1).getPower()==3)) &&   card.get(0).getSuit().equals("J") &&( card.get(0).getPower()==0 || card.get(0).getPower()==1))
                {
                    if(getCardByPower(temp, 2)!=null) {
                        getCardByPower(temp, 2).setWild(false);
                    }
                }
                else if (  card.size() > 1 && card.get(1).getPower() == 3
                        && !card.get(0).getSuit().equals("J")
                        && card.get(0).getPower() == 1) {
                    if(getCardByPower(temp, 2)!=null){
                        getCardByPower(temp, 2).setWild(false);
                    }

                }
                else if (  card.get(0).getPower() == 3) {
                    if(getCardByPower(temp, 2)!=null){
                        getCardByPower(temp, 2).setWild(false);
                    }

                }
                else
                {
                    if(getCardByPower(card, 2)!=null){
                        getCardByPower(card, 2).setWild(true);
                    }
                }
            }
        }

        // Sorts the field in place. The checks below read its first two cards, so this order
        // matters.
        Collections.sort(temp);


        // A 2 placed directly between a natural ace and a 3 of the same suit acts as a natural
        // card. For temp [A,2] the 2 is cleared; for temp [2,3] the 2 is cleared.
        if (
                countWildCards(card) == 1 && temp.size() > 1
                        &&  temp.get(0).getPower()==1 &&
                        !temp.get(0).isWild() && temp.get(1).getPower()==2&& isSingleSuit(temp)
        ) {
            temp.get(1).setWild(false);
        }
        else if (
                countWildCards(card) == 1 && temp.size() > 1
                        && temp.get(0).getPower()==2 && temp.get(1).getPower()==3 && isSingleSuit(temp)
        ) {
            temp.get(0).setWild(false);
        }
        // Must stay within 14 cards, the same limit as the early check on card alone.
        ArrayList<Card>newcard=new ArrayList<>();
        newcard.addAll(card);
        newcard.addAll(temp);
        if (newcard.size() > 14) {
            return false;
        }

        boolean hasJoker;
        if (countWildCards(newcard) < 1) {
            hasJoker = false;
        } else {
            hasJoker = true;
        }
        ArrayList<Card> rearrangedCardsTemp = new ArrayList<>(newcard);
        ArrayList<Card> wildCards = new ArrayList<>();
        wildCards.addAll(getWildCards(newcard));
        Collections.sort(newcard);

        // The copy is grouped by suit frequency before any wild is removed, so the positions of
        // the first two cards follow that grouping.
        sort_for_run(rearrangedCardsTemp);

        // Uses the same rule as isValidOut for a wild card next to an ace, a 3 or a 4, and then
        // removes one wild so a single gap of two can be filled.
        if (hasJoker) {
            if (countWilds(rearrangedCardsTemp) >= 2 && rearrangedCardsTemp.get(1).getSuit()
                    .equals(rearrangedCardsTemp.get(0).getSuit())) {
                if(rearrangedCardsTemp.get(1).isWild()==true && rearrangedCardsTemp.get(0).getPower()==1&& rearrangedCardsTemp.get(0).isWild()==false) {
                    rearrangedCardsTemp.get(1).setWild(false);
                }
                else  if(rearrangedCardsTemp.get(0).isWild()==true && rearrangedCardsTemp.get(1).getPower()==3){
                    rearrangedCardsTemp.get(0).setWild(false);
                }
                else if(rearrangedCardsTemp.get(0).isWild()==true && rearrangedCardsTemp.get(1).getPower()==4){
                    rearrangedCardsTemp.get(0).setWild(false);
                }
            }

            removeFirstWild(rearrangedCardsTemp);
        }

        Collections.sort(rearrangedCardsTemp);


        // Example: temp [5,6] and card [7] of one suit have no wilds, sort to 5,6,7, and pass.
        // Otherwise the false held in goOutWithResults is returned.
        if (isSingleSuit(rearrangedCardsTemp) && countWildCards(rearrangedCardsTemp) <= 1 && isValidOut(rearrangedCardsTemp, hasJoker, wildCards)) {
            return true;
        }
        return goOutWithResults;
    }

    // Sorts cards by how often their suit occurs, then by rank
    public void sort_for_run(ArrayList<Card> deck_temp) {
        // Example: three hearts 5,6,7 and a spade 9 sort as 9, 5, 6, 7. Two suits with equal
        // counts are mixed together by rank rather than kept apart.
        Collections.sort(deck_temp, (left, right) -> compareCounts(deck_temp, left,right));
    }

    /**
     * Orders by getSortValue only, so the sort is stable and cards with equal values keep their
     * previous order.
     */
    public void sortByValue(ArrayList<Card> cardDeck) {
        Collections.sort(cardDeck, (left, right) -> compareCardValue(left, right));
    }

    // Sorts the rank order cards, such as 1,2,3 in a sequence in melds or in the basic deck
    public void sortByRank(ArrayList<Card> cardDeck) {
        // Orders by current rank, so the result depends on any ace ranks assignAceValues has
        // already set.
        Collections.sort(cardDeck, (left, right) -> compareCard(left, right));
    }

    // Finds sequences of 3+ card that is the same suit and counts its sequence and inserts it into another List
    public ArrayList<ArrayList<Card>> findAllRuns(ArrayList<Card> cardDeck) {
        // The copy keeps the caller's list intact. Wild cards whose suit is not "J" are taken out
        // to serve as spares, while suit-"J" cards stay in the scanned deck.
        ArrayList<Card> tempDeck = new ArrayList<>(cardDeck);
        ArrayList<Card> jokersDeck = new ArrayList<>(getWildCards(tempDeck));
        removeJokers(jokersDeck);
        tempDeck.removeAll(jokersDeck);
        basic_sort(tempDeck);
        removeDuplicates(tempDeck);
        ArrayList<ArrayList<Card>> bank = new ArrayList<>();
        ArrayList<Card> sameSuitDeck;
        for (int f = 0; f < tempDeck.size() - 1; f++) {
            sameSuitDeck = new ArrayList<Card>();
            for (int j = f + 1; j < tempDeck.size(); j++) {
                if (tempDeck.get(j - 1).getSuit().equalsIgnoreCase(tempDeck.get(j).getSuit()) == false) {
                    break;
                }
                if (tempDeck.get(j).getRank()
                        - tempDeck.get(j - 1).getRank() == 1) {
                    if (!sameSuitDeck.contains(tempDeck.get(j - 1))) {
                        sameSuitDeck.add(tempDeck.get(j - 1));
                    }
                    if (!sameSuitDeck.contains(tempDeck.get(j))) {
                        sameSuitDeck.add(tempDeck.get(j));
                    }
                } else {
                    // To bridge a gap of two, a spare wild of the group's own suit is taken first,
                    // and otherwise the first spare. For example, 5 and 7 of one suit plus a spare
                    // become 5, wild, 7.
                    if (jokersDeck.size() != 0 && tempDeck.get(j).getRank()
                            - tempDeck.get(j - 1).getRank() == 2 && hasJoker(sameSuitDeck)==false) {
                        if (!sameSuitDeck.contains(tempDeck.get(j - 1))) {
                            sameSuitDeck.add(tempDeck.get(j - 1));
                        }
                        boolean isFound = false;
                        for (int k = 0; k < jokersDeck.size(); k++) {
                            if (jokersDeck.get(k).getSuit().equals(getSuitInStr(sameSuitDeck))) {
                                sameSuitDeck.add(jokersDeck.get(k));
                                jokersDeck.remove(k);
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            sameSuitDeck.add(jokersDeck.get(0));
                            jokersDeck.remove(0);
                        }
                        if (!sameSuitDeck.contains(tempDeck.get(j))) {
                            sameSuitDeck.add(tempDeck.get(j));
                        }
                    } else {
                        break;
                    }
                }

            }
            if (sameSuitDeck.size() >= 3) {
                bank.add(sameSuitDeck);
                // The index moves to the run's last card, so the scan goes on right after the run.
                f = tempDeck.indexOf(sameSuitDeck.get(sameSuitDeck.size() - 1));

            }
        }
        return bank;
    }
    /**
     * Matches on power, so an ace is found whether its rank is 1 or 14. Wild cards are skipped.
     */
    public int countNaturalByValue(ArrayList<Card> deck_temp, int k) {
        int count = 0;
        for (int i = 0; i < deck_temp.size(); i++) {
            if (deck_temp.get(i).getPower() == k
                    && !deck_temp.get(i).isWild()) {
                count++;
            }
        }
        return count;
    }
    /**
     * Matches on the current rank. Only a request for rank 1 skips wild cards; counts of any other
     * rank include wilds.
     */
    public int countbyRank(ArrayList<Card> deck1, int k) {
        int cardCount = 0;

        for (int i = 0; i < deck1.size(); i++) {
            if (k == 1) {
                if (deck1.get(i).getRank() == k
                        && !deck1.get(i).isWild()) {
                    cardCount++;
                }
            } else {
                if (deck1.get(i).getRank() == k) {
                    cardCount++;
                }
            }
        }
        return cardCount;
    }
    /**
     * Counts cards with the wild flag, the same way countWildCards does.
     */
    public int countWilds(ArrayList<Card> deck1) {
        int godCard = 0;
        for (int i = 0; i < deck1.size(); i++) {
            if (deck1.get(i).isWild()) {
                godCard++;
            }
        }
        return godCard;
    }

    //Used to get possible ending cards to be played in a round or when arranging cards.
    public  Card getBestDiscard( ArrayList<Card>hand, ArrayList<Meld>imeld, ArrayList<Meld>remld) {
        // First choice: a card that has exactly one identical copy in the hand.
        for (int j = 0; j < hand.size(); j++) {
            if(countSimilar(hand,hand.get(j))==2){
                return hand.get(j);
            }
        }
        // Next choice: a card of a meld's suit whose rank is at least 3 above that meld's last
        // card. For a meld ending at 6, a 9 of that suit qualifies and an 8 does not.
        for (int k = 0; k < imeld.size(); k++) {
            for (int i = 0; i < hand.size(); i++) {
                if ((imeld.get(k).getCards().get(imeld.get(k).getCards().size() - 1).getSuit()
                        .equals(hand.get(i).getSuit()))
                        && hand.get(i).getRank() - imeld
                        .get(k).getCards().get(imeld.get(k).getCards().size() - 1)
                        .getRank() >= 3) {
                    return hand.get(i);
                }
            }
        }
        for (int w = 0; w < remld.size(); w++) {
            for (int t = 0; t < hand.size(); t++) {
                if ((remld.get(w).getCards().get(remld.get(w).getCards().size() - 1).getSuit()
                        .equals(hand.get(t).getSuit()))
                        && hand.get(t).getRank() - remld
                        .get(w).getCards().get(remld.get(w).getCards().size() - 1)
                        .getRank() >= 3) {
                    return hand.get(t);

                }
            }
        }

        // Falls back to the first card in the hand, so the hand must not be empty.
        return hand.get(0);

    }
    /**
     * The suit comes from the first non-wild card, and then every card, wild ones included, must
     * match it ignoring case. A wild card of another suit makes the result false, and an empty
     * list returns false.
     */
    public boolean isSingleSuit(ArrayList<Card> cardDeck) {
        int a = 0;
        String suitx = "";
        for (a = 0; a < cardDeck.size(); a++) {
            if (!cardDeck.get(a).isWild()) {
                suitx = cardDeck.get(a).getSuit();
                break;
            }
        }

        boolean singleSuit = false;
        int i = 0;
        while (i < cardDeck.size()) {
            if (suitx.equalsIgnoreCase(cardDeck
                    .get(i).getSuit())) {
                singleSuit = true;
            } else {
                return false;
            }
            i++;
        }
        return singleSuit;
    }

}
