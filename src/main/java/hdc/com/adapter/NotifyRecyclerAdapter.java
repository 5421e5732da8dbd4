/*
 * Shows notification entries as rows with a creation time and an HTML message. Relative links in
 * the message are made absolute, and for entries that allow it, tapping a link opens the in-app
 * web view activity with the notification title. Row taps go to an optional OnItemClickListener
 * with the row's position. The listener is only wired up for rows bound after it is set.
 */
package hdc.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hdc.com.Object.ObjNotify;
import hdc.com.funny.ApplicationController;
import hdc.com.funny.R;
import hdc.com.hdc.com.utils.CustomLinkMovementMethod;
import hdc.com.hdc.com.view.CustomWebview;

import java.util.ArrayList;

public class NotifyRecyclerAdapter extends RecyclerView.Adapter<NotifyRecyclerAdapter.ViewHolder> {

    /**
     * The list is public and may be swapped out; getItemCount treats null as zero rows, but
     * onBindViewHolder reads it without a null check.
     */
    public ArrayList<ObjNotify> notifyList ;
    Activity context;
    int currentPage ;
    OnItemClickListener clickListener;

    public NotifyRecyclerAdapter(Activity act){
        notifyList  = new ArrayList<ObjNotify>();
        this.context = act;

    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show after a
     * notify call.
     */
    public NotifyRecyclerAdapter(Activity act,ArrayList<ObjNotify> listNof){
        this.context = act;
        this.notifyList = listNof ;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notify_item, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final ObjNotify objNotify =  notifyList.get(position);
        // The holder only becomes the click handler when a listener exists at bind time. Rows
        // bound earlier get no handler until they are bound again. A recycled view keeps a handler
        // set in an earlier bind.
        if (clickListener != null) viewHolder.itemView.setOnClickListener(viewHolder);
        viewHolder.txtTime.setText(objNotify.getCreateAt());

        // Relative links in the message point to the site root
        String tmp = objNotify.getMessage().replaceAll("href=\"/","href=\"http://funny.example/");

        // SPANNABLE keeps the text as spans, so a link movement method set below can find and act
        // on the link spans.
        viewHolder.txtContent.setText(Html.fromHtml(tmp),TextView.BufferType.SPANNABLE);
        viewHolder.txtContent.setTypeface(ApplicationController.getInstance().getTypeface());
        viewHolder.txtTime.setTypeface(ApplicationController.getInstance().getTypeface());

        // Only entries flagged as link-clickable get a movement method that turns link taps into a
        // CustomWebview launch with the URL and the notification title.
        if (objNotify.isLinkCLickAble()  ){
            viewHolder.txtContent.setMovementMethod(CustomLinkMovementMethod.getInstance(context, new CustomLinkMovementMethod.UrlClickListener() {
                @Override
                public void onUrlClick(String url) {
                    Intent intent =   new Intent(context, CustomWebview.class);
                    intent.putExtra("link",url);
                    intent.putExtra("title",context.getResources().getString(R.string.notifycation));
                    context.startActivity(intent);
                }
            }));
        } else {
            // Holders are recycled, so the movement method is cleared here; otherwise a row could
            // keep clickable links from the entry it showed before.
            viewHolder.txtContent.setMovementMethod(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty adapter instead of failing.
        return notifyList == null ? 0 : notifyList.size();
    }

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtContent;
        TextView txtTime;
        int indext;


        public ViewHolder(View itemView) {
            super(itemView);
            txtContent = (TextView) itemView.findViewById(R.id.txtContent);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's position at click time, not at bind time. This
            // handler is only registered when clickListener was non-null during binding.
            clickListener.onItemClick(v, getPosition());
            Log.i("MMFUNNY","onItemClick");
        }
    }

}
