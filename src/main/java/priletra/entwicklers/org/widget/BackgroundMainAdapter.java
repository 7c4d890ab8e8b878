/*
 * Feeds a list of BackgroundMain items into a RecyclerView. Each row is inflated from the
 * back_option layout, then filled with its item's heading and drawable. A row fades in the first
 * time its position is shown. The adapter keeps the caller's own list object, so items the caller
 * adds later appear only once the caller notifies the adapter.
 */
package priletra.entwicklers.org.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import priletra.entwicklers.org.R;

public class BackgroundMainAdapter extends RecyclerView.Adapter<BackgroundMainAdapter.CustomViewHolder> {

    private Context mContext;
    private List<BackgroundMain> backList;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        public TextView head;
        public ImageView pic;

        public CustomViewHolder(View view){
            super(view);
            head = (TextView) view.findViewById(R.id.main_pic_heading);
            pic = (ImageView) view.findViewById(R.id.main_pic);
        }
    }

    public BackgroundMainAdapter(Context context, List<BackgroundMain> backList){
        this.mContext = context;
        this.backList = backList;//we assign the List to a variable here so we can use it through out the code.
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate the layout of a single background option
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.back_option, parent, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        //get the item at this position and show its heading and picture
        BackgroundMain backgroundMain = backList.get(position);

        holder.head.setText(backgroundMain.getMain_head());
        holder.pic.setImageResource(backgroundMain.getMain_pic());
        // The animation is keyed to position, not to the view, so a recycled view fades in again
        // only when it is bound to a new, higher position.
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return backList.size();
    }

    //method for animation
    private void setAnimation(View viewToAnimate, int position) {

        // Only a position beyond every earlier one fades in, so scrolling back re-binds rows
        // without animating them; e.g. after rows 0 to 4 were shown, binding row 2 again skips the
        // fade.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
