/*
 * Renders a ticket conversation as chat bubbles. Every row inflates one layout holding both a left
 * (received) and a right (sent) section, and onBindViewHolder shows one and hides the other
 * according to the message's type string. Received messages show sender name, text and time, plus
 * a picture when a file URL is present. Sent messages show text, a picture, or both, depending on
 * which of message text and file URL are non-empty. Pictures load through Picasso, and tapping one
 * opens FullViewImageActivity with the file URL under "ImageName".
 */
package com.zenroren.superadmin.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.superadmin.models.GetConversationsModel;
import com.zenroren.superadmin.view.activities.FullViewImageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatAppMsgAdapter extends RecyclerView.Adapter<ChatAppMsgAdapter.ChatAppMsgViewHolder> {

    private Context context;
    /**
     * May be null when the constructor gets null; getItemCount then replaces it with an empty
     * list.
     */
    private List<GetConversationsModel> getConversationsModelList = null;

    public ChatAppMsgAdapter(Context context ,  List<GetConversationsModel> getConversationsModelList){
        this.context = context;
        this.getConversationsModelList = getConversationsModelList;

    }

    @Override
    public void onBindViewHolder(final ChatAppMsgViewHolder holder, final int position) {

        GetConversationsModel getConversationsModel = getConversationsModelList.get(position);
        // Display name is first and last name joined by one space.
        String senderName = getConversationsModel.getFirstName()+" "+getConversationsModel.getLastName();
        // Upper-cased creation time, so "10:30 am" shows as "10:30 AM"; reused below for the text
        // and picture timestamps.
        String senderTime = getConversationsModel.getMessageCreated().toUpperCase();

        // Final so the click listeners below can capture it; an empty or null value means the
        // message has no picture.
        final String ticketMessageFile = getConversationsModel.getTicketMessageFile();
        Log.e("image",""+ticketMessageFile);


        // Calling equals on the constant works even for a null type; a type matching neither
        // constant skips both branches and leaves the recycled row's sections as they were last
        // bound.
        if("MSG_TYPE_RECEIVED".equals(getConversationsModel.getMsgType()))
        {
            holder.leftMsgLayout.setVisibility(View.VISIBLE);
            holder.tvSenderMessage.setText(getConversationsModel.getMessage());
            holder.tvSenderName.setText(senderName);
            holder.tvSenderTime.setText(senderTime.toUpperCase());


            // The sender's picture card is shown only for a non-null, non-empty URL.
            if(ticketMessageFile!=null && !ticketMessageFile.isEmpty()){
                holder.senderImgTime.setText(senderTime.toUpperCase());
                Log.e("ticketMessageFile",ticketMessageFile);
                holder.cardSenderImg.setVisibility(View.VISIBLE);
                // Both the placeholder during download and the image after a failed load are the
                // warning icon.
                Picasso.with(context)
                        .load(ticketMessageFile)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.icon_warning)
                        .error(R.drawable.icon_warning)
                        .into(holder.imgSender);
                holder.imgSender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FullViewImageActivity.class);
                        intent.putExtra("ImageName",ticketMessageFile);
                        context.startActivity(intent);
                    }
                });

            }else {
                Log.e("ticketMessageFile",""+ticketMessageFile);
                // Hiding the card here matters because rows are recycled; otherwise a row that
                // last showed a picture would keep it.
                holder.cardSenderImg.setVisibility(View.GONE);
            }
            // Hiding the sent section keeps only the left half visible for a received message.
            holder.rightMsgLayout.setVisibility(View.GONE);

        }

        else if("MSG_TYPE_SENT".equals(getConversationsModel.getMsgType())) {

            holder.rightMsgLayout.setVisibility(View.VISIBLE);
            holder.tvMyMessage.setText(getConversationsModel.getMessage());
            holder.tvMyMessgeTime.setText(getConversationsModel.getMessageCreated().toUpperCase());
            holder.leftMsgLayout.setVisibility(View.GONE);
            // Resets the text card to visible first, because the picture-only case below hides it
            // and a recycled row may arrive hidden.
            holder.cardMyMsg.setVisibility(View.VISIBLE);
            // Picture-only case: file URL present and message text exactly "", so the text card is
            // hidden and only the picture card shows.
            if(getConversationsModel.getTicketMessageFile()!=null && !getConversationsModel.getTicketMessageFile().isEmpty() && getConversationsModel.getMessage().equals("")){
                holder.cardMyMsg.setVisibility(View.GONE);
                holder.cardMyImg.setVisibility(View.VISIBLE);
                // The picture's timestamp uses the same upper-cased creation time as the text
                // bubble.
                holder.myImgTime.setText(senderTime);
                Picasso.with(context)
                        .load(ticketMessageFile)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.icon_warning)
                        .error(R.drawable.icon_warning)
                        .into(holder.myImg);
                holder.myImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FullViewImageActivity.class);
                        // Reads the URL from the model at click time; it is the same value
                        // captured in ticketMessageFile.
                        intent.putExtra("ImageName",getConversationsModel.getTicketMessageFile());
                        context.startActivity(intent);
                    }
                });
            }
            else if(!getConversationsModel.getMessage().isEmpty() && !getConversationsModel.getMessage().equals("") &&
                    getConversationsModel.getTicketMessageFile() !=null && !getConversationsModel.getTicketMessageFile().isEmpty()){

                    // Text-and-picture case: both cards shown; the isEmpty and equals("") tests
                    // above check the same condition.
                    holder.cardMyImg.setVisibility(View.VISIBLE);
                    holder.cardMyMsg.setVisibility(View.VISIBLE);
                    holder.myImgTime.setText(senderTime);
                    Picasso.with(context)
                            .load(ticketMessageFile)
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.icon_warning)
                            .error(R.drawable.icon_warning)
                            .into(holder.myImg);
                    holder.myImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FullViewImageActivity.class);
                            intent.putExtra("ImageName",getConversationsModel.getTicketMessageFile());
                            context.startActivity(intent);
                        }
                    });
                }
            else {
                    // Any other combination, including no file URL, shows only the text card and
                    // hides a picture card left over from a recycled row.
                    holder.cardMyMsg.setVisibility(View.VISIBLE);
                    holder.cardMyImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ChatAppMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_app_item_view, parent, false);
        return new ChatAppMsgViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
            // Replacing a null list with an empty one makes the count 0, so onBindViewHolder is
            // never asked to read from it.
            if(getConversationsModelList==null){
                getConversationsModelList= new ArrayList<>();
            }
        return getConversationsModelList.size() ;
    }

    public class ChatAppMsgViewHolder extends RecyclerView.ViewHolder {


        /**
         * Holds views for both halves of the row, since one layout serves received and sent
         * messages alike.
         */
        LinearLayout leftMsgLayout,rightMsgLayout,cardSenderMsg,cardSenderImg,cardMyImg,cardMyMsg;
        TextView tvSenderName,tvSenderMessage,tvSenderTime,tvMyMessage,tvMyMessgeTime,myImgTime,senderImgTime;
        ImageView imgSender,myImg;


        public ChatAppMsgViewHolder(View itemView) {
            super(itemView);

            if (itemView != null) {

                leftMsgLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_msg_layout);
                rightMsgLayout = (LinearLayout) itemView.findViewById(R.id.chat_right_msg_layout);
                cardSenderMsg = (LinearLayout) itemView.findViewById(R.id.card_sender_msg);
                tvSenderName = (TextView) itemView.findViewById(R.id.tv_sender_name);
                tvSenderMessage = (TextView) itemView.findViewById(R.id.tv_sender_message);
                tvSenderTime = (TextView) itemView.findViewById(R.id.tv_sender_time);
                tvMyMessage = (TextView) itemView.findViewById(R.id.tv_my_message);
                tvMyMessgeTime = (TextView) itemView.findViewById(R.id.tv_my_messge_time);
                cardSenderImg  = (LinearLayout) itemView.findViewById(R.id.card_sender_img);
                imgSender = (ImageView) itemView.findViewById(R.id.img_sender);
                cardMyImg =  (LinearLayout) itemView.findViewById(R.id.card_my_img) ;
                myImg = (ImageView) itemView.findViewById(R.id.my_img);
                cardMyMsg = (LinearLayout) itemView.findViewById(R.id.card_my_msg);
                myImgTime = (TextView) itemView.findViewById(R.id.my_img_time);
                senderImgTime = (TextView) itemView.findViewById(R.id.sender_img_time);
            }
        }
    }
}
