package dictionary.medicine;

/**
 * One dictionary entry: its id, word, meaning and favorite flag (1 for a favorite, 0 otherwise).
 */
public class SearchResult {

    private int id;
    private String word;
    private String meaning;
    private int favorite;

    SearchResult() {
    }

    SearchResult(int id, String word, String meaning) {

        this.id = id;
        this.word = word;
        this.meaning = meaning;
    }

    int getId() {
        return id;
    }

    String getWord() {
        return word;
    }

    String getMeaning() {
        return meaning;
    }

    int getFavorite() {
        return favorite;
    }

    void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
