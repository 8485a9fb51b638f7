/*
 * Binds search results to list rows: each row shows the word with its uppercase bold and rule tags
 * turned into " , ", a star for its favorite flag, and an inline ad view that is shown only on
 * some rows. Tapping the word records it in history through SecondDataBaseHelper and opens
 * SecondMeaningActivity with its id and word. Tapping the star writes the flipped flag with
 * updateFavorite and changes the list item and star only when a positive count comes back.
 */
package dictionary.medicine;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class SecondRecyclerAdpater extends RecyclerView.Adapter<SecondRecyclerAdpater.ViewHolder> {

    private Activity mActivity;
    private List<SearchResult> searchList;
    private SecondDataBaseHelper myDbHelper;
    private String word;
    /**
     * Adapter-wide flag: once any row above 35 is bound it turns false and stays false, so
     * scrolling back up shows no more ads.
     */
    private boolean ad_display;
    private int ad_scrolling_gap;

    SecondRecyclerAdpater(Activity activity, List<SearchResult> searchList, SecondDataBaseHelper myDbHelper, int ad_scrolling_gap, boolean ad_display) {

        this.mActivity = activity;
        this.searchList = searchList;
        this.myDbHelper = myDbHelper;
        this.ad_scrolling_gap = ad_scrolling_gap;
        this.ad_display = ad_display;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_recycler_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        // Only uppercase tags are replaced, and the text is set as a plain string, so other tags
        // appear literally.
        word = searchList.get(pos).getWord();
        word = word.replace("<B>", " , ");
        word = word.replace("</B>", " , ");
        word = word.replace("<HR>", " , ");

        holder.tvWord.setText(word);

        if (pos > 35)
            ad_display = false;

        // Show an ad every ad_scrolling_gap rows, otherwise collapse the ad view
        if (ad_display && pos % ad_scrolling_gap == 0 && pos != 0) {

            // With a gap of 10, rows 10, 20 and 30 load an ad and row 0 never does. A gap of 0
            // throws ArithmeticException while ad_display is true. A recycled row may have been
            // collapsed, so the ad view gets its layout size back first.
            holder.layoutParams.height = holder.adHeight;
            holder.layoutParams.width = holder.adWidth;
            AdRequest adRequest = new AdRequest.Builder().build();
            holder.mAdView.loadAd(adRequest);

        } else {
            // Collapsing to zero size hides the ad view without removing it, so the holder can be
            // reused for an ad row later.
            holder.layoutParams.height = 0;
            holder.layoutParams.width = 0;
        }

        // A flag of 1 gets a yellow star; any other value gets a white one.
        if (searchList.get(pos).getFavorite() == 1) {
            holder.tvFavorite.setText(R.string.star_yellow);
        } else {
            holder.tvFavorite.setText(R.string.star_white);
        }

        holder.tvWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener uses the position captured at bind time; history is updated before
                // the meaning screen opens, and CLEAR_TOP brings back an existing instance of it
                // instead of stacking another.
                myDbHelper.updateHistory(searchList.get(pos).getId());

                Intent intent = new Intent(mActivity, SecondMeaningActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("word", searchList.get(pos).getWord());
                intent.putExtra("id", searchList.get(pos).getId());//Setting the id and word for the second meaning activity through Intent
                mActivity.startActivity(intent);
            }
        });

        holder.tvFavorite.setOnClickListener(new View.OnClickListener() {
            byte favorite = 0;

            @Override
            public void onClick(View v) {

                if (searchList.get(pos).getFavorite() == 0) {
                    favorite = 1;
                } else {
                    favorite = 0;
                }

                // The list item and star change only when the update reports affected rows, so the
                // screen matches what was stored.
                if (myDbHelper.updateFavorite(searchList.get(pos).getId(), favorite) > 0)//A positive return value means the update succeeded.
                {
                    if (searchList.get(pos).getFavorite() == 0) {
                        holder.tvFavorite.setText(R.string.star_yellow);
                        searchList.get(pos).setFavorite(1);
                    } else {
                        holder.tvFavorite.setText(R.string.star_white);
                        searchList.get(pos).setFavorite(0);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes made to it outside the adapter show only after
        // RecyclerView is notified.
        return searchList.size();
    }

    /**
     * Caches the row's views and the ad view's original size so each bind avoids lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvWord;
        private TextView tvFavorite;
        private AdView mAdView;
        private ViewGroup.LayoutParams layoutParams;
        private int adWidth;
        private int adHeight;

        private ViewHolder(View iv) {

            super(iv);

            tvWord = iv.findViewById(R.id.tvWord);
            tvFavorite = iv.findViewById(R.id.tvFavorite);
            mAdView = iv.findViewById(R.id.mAdView);
            // Cached so that onBindViewHolder can collapse the ad view and restore its layout size.
            layoutParams = mAdView.getLayoutParams();
            adWidth = layoutParams.width;
            adHeight = layoutParams.height;
        }
    }
}
