/*
 * A leanback Row with a fixed title and a replaceable list of cards.
 */
package co.cytero.tvapp.models;

import androidx.leanback.widget.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled row of cards.
 */
public class CardRow extends Row {

    private final String title;
    /**
     * Starts as an empty list. setCards stores the given list itself, including null, so later
     * changes to that list show through getCards.
     */
    private List<Card> cards = new ArrayList<>();

    public CardRow(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }
}
