package priletra.entwicklers.org.database;

/**
 * One entry of R.raw.quotations, as QuotesPullParser fills it. Its text holds the quote, a newline
 * and the quoter, which is what every screen splits on "\n".
 */
public class Quotes {

    private int id;
    private String quote;

    public void setId(int id) {
        this.id = id;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    @Override
    public String toString() {
        // Returns the whole text, both lines; callers split it on "\n" for quote and quoter.
        return quote;
    }
}
