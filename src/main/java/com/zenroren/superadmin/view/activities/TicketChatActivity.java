/*
 * Shows one ticket's conversation and lets the user reply to it and rate it. onCreate reads the
 * ticket id, init wires the views and the rating listener, and getData reads the stored user's id,
 * security hash, business id and role, which every request sends. The conversation comes through
 * Volley and is parsed with Gson, while replies and ratings go through the Retrofit interface; an
 * accepted reply reloads the conversation. All three requests share one progress dialog field and
 * pass a failing answer's message to alertDialogueFail.
 */
package com.zenroren.superadmin.view.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenroren.R;
import com.zenroren.controller.API;
import com.zenroren.controller.ApiUtils;
import com.zenroren.controller.AppController;
import com.zenroren.controller.Utils;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.models.GetConversationsModel;
import com.zenroren.superadmin.models.RatingModel;
import com.zenroren.superadmin.models.ReplyChatModel;
import com.zenroren.superadmin.view.adapters.ChatAppMsgAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Conversation of the ticket passed as "ticketsId": its messages, a reply box and a rating.
 */
public class TicketChatActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = TicketChatActivity.class.getSimpleName();
    /**
     * Set from the "ticketsId" extra. getStringExtra gives null when the extra is missing, and the
     * conversation URL then ends in "null".
     */
    private String ticketsId = "";
    /**
     * Request credentials, filled by getData from the stored "spuser" JSON; they start empty.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";
    /**
     * Holds the most recently shown progress dialog, and each callback dismisses whatever dialog
     * this points to at that time.
     */
    private Dialog dialog;
    private ImageView toolbarBack;
    private TextView toolbarTitle;
    private RecyclerView recyTicketChat;
    private EditText editChatMessage;
    private Button btnChatSend;
    private RatingBar ticketChatRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_chat);
        ticketsId = getIntent().getStringExtra("ticketsId");
        // init runs before getData, because the conversation answer sets its adapter on the list
        // view that init looks up.
        init();
        getData();
    }

    private void init() {
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Ticket Conversation");
        recyTicketChat = findViewById(R.id.recy_ticket_chat);
        // The layout manager is set once here, and each conversation load replaces only the
        // adapter.
        recyTicketChat.setLayoutManager(new LinearLayoutManager(this));
        editChatMessage = findViewById(R.id.edit_chat_message);
        btnChatSend = findViewById(R.id.btn_chat_send);
        ticketChatRating = findViewById(R.id.ticket_chat_rating);

        toolbarBack.setOnClickListener(this);
        btnChatSend.setOnClickListener(this);
        // Only a rating the user sets is sent.
        ticketChatRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    rateAPI(rating);
                }
            }
        });
    }

    private void getData() {
        // The user JSON saved at login. A value that is not valid JSON, or that lacks one of the
        // four keys, throws JSONException. The exception is only printed, so no conversation
        // request is made and the screen stays empty.
        String userDataprefrence = ZenroRenPreference.getUserPreferences(this, "spuser");
        try {
            JSONObject jsonObject = new JSONObject(userDataprefrence);
            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");
            if (Utils.isNetworkAvailable(this)) {
                getConversationsAPI();
            } else {
                Utils.customDialog(this, "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Calls the default back handling directly.
                super.onBackPressed();
                break;
            case R.id.btn_chat_send:
                String message = editChatMessage.getText().toString();
                // A message of only spaces counts as empty, but a message that passes is sent
                // untrimmed; for example, "  hi " goes out as is.
                if (message.trim().length() == 0) {
                    Toast.makeText(this, "Please enter a message", Toast.LENGTH_SHORT).show();
                } else if (Utils.isNetworkAvailable(this)) {
                    replyAPI(message);
                } else {
                    Utils.customDialog(this, "No Network Connection ");
                }
                break;
        }
    }

    private void showProgress() {
        dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void getConversationsAPI() {
        showProgress();
        // For ticket "42" the URL is BASE_URL, then GET_CONVERSATIONS, then "/42".
        String url = ZenroRenConstant.BASE_URL + ApiUtils.GET_CONVERSATIONS + "/" + ticketsId;
        Log.e(TAG, "url---" + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (API.success(obj)) {
                        // The TypeToken keeps the List element type that erasure would otherwise
                        // drop, so Gson builds GetConversationsModel rows rather than maps.
                        List<GetConversationsModel> conversations = new Gson().fromJson(API.getData(obj),
                                new TypeToken<List<GetConversationsModel>>() {
                                }.getType());
                        recyTicketChat.setAdapter(new ChatAppMsgAdapter(TicketChatActivity.this, conversations));
                        // Scrolls to the newest message at the end. Math.max keeps an empty list
                        // at 0: 5 messages give position 4, and 0 messages give 0 instead of -1.
                        recyTicketChat.scrollToPosition(Math.max(conversations.size() - 1, 0));
                    } else {
                        alertDialogueFail(API.rMessage(obj));
                    }
                } catch (Exception e) {
                    // A parse error is only printed, and the list keeps whatever adapter it had.
                    e.printStackTrace();
                }
                // Placed after the try, so the progress dialog closes on success, on a failure
                // code and on a parse error alike.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged, so the user sees just the progress
                // dialog close.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The four stored values go out as headers on this request; three header names
                // start with an underscore and roleSlug does not.
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", UserId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);
                return params;
            }
        };
        // Added to the app's shared Volley queue under this screen's TAG.
        AppController.getInstance().addToRequestQueue(strReq, TAG);
    }

    private void replyAPI(String message) {
        showProgress();
        ZenroRenConstant.retrofitApiInterface().GetReplyModel(UserId, securityHash, businessId, roleSlug, ticketsId, message, "")
                .enqueue(new Callback<ReplyChatModel>() {
                    @Override
                    public void onResponse(Call<ReplyChatModel> call, retrofit2.Response<ReplyChatModel> response) {
                        dialog.dismiss();
                        // Code "1" means the reply was accepted. The box is cleared and the whole
                        // conversation is fetched again, so the new message shows up from the
                        // server's list.
                        if (response.body().getCode().equalsIgnoreCase("1")) {
                            editChatMessage.setText("");
                            getConversationsAPI();
                        } else {
                            alertDialogueFail(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ReplyChatModel> call, Throwable t) {
                        dialog.dismiss();
                        // Prefixing "" turns a null throwable message into the text "null" rather
                        // than passing null to the toast.
                        Toast.makeText(getApplicationContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void rateAPI(float rating) {
        showProgress();
        // The RatingBar value goes out as a float; for example, four full stars give 4.0.
        ZenroRenConstant.retrofitApiInterface().GetRateModel(UserId, securityHash, businessId, roleSlug, ticketsId, rating)
                .enqueue(new Callback<RatingModel>() {
                    @Override
                    public void onResponse(Call<RatingModel> call, retrofit2.Response<RatingModel> response) {
                        dialog.dismiss();
                        if (response.body().getCode().equalsIgnoreCase("1")) {
                            // On success only the server's message is shown, and the rating bar
                            // keeps the value the user set.
                            Toast.makeText(getApplicationContext(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            alertDialogueFail(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<RatingModel> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Failure alert; a user_not_found message clears stored data and opens login on OK.
     */
    private void alertDialogueFail(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.api_fail_dialog);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(title);
        ssbuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setCancelable(false);
        builder.setTitle(ssbuilder);
        builder.setMessage(message);
        // The listener is null here and replaced after show(). A listener set on the button itself
        // keeps the dialog from closing on its own, so the handler below decides whether it
        // closes.
        builder.setPositiveButton("OK", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#9385F1"));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compared case-insensitively with the user_not_found string resource; only that
                // message leads to login.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    // In this branch the screen finishes, stored preferences are cleared and login
                    // starts. Any other message just closes the alert.
                    finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    alertDialog.dismiss();
                }
            }
        });
    }
}
