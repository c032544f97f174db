/*
 * Builds a form for raising a new ticket, fills its pick lists from the server and posts the
 * result. onCreate loads the stored user credentials and requests categories and buildings with
 * Retrofit; choosing a building then fetches that building's companies through a Volley GET. Time
 * pickers, day spinners and a photo attachment from the camera or gallery fill shared fields.
 * getFormData maps the chosen names back to ids, checks the required values and calls
 * createNewTicketAPI, which opens the ticket list on success. One progress dialog, created in
 * getCategoryAPI, is shared by every request.
 */
package com.zenroren.superadmin.view.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroren.R;
import com.zenroren.controller.API;
import com.zenroren.controller.AppController;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.CheckPermission;
import com.zenroren.controller.CustomTimePicker;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.BuildingModel;
import com.zenroren.superadmin.models.CompanyModel;
import com.zenroren.superadmin.models.NewTicketModel;
import com.zenroren.superadmin.models.TicketCategoryModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener: init registers it on five views, and onClick routes each tap by
 * view id.
 */
public class TicketNewActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = TicketNewActivity.class.getSimpleName();
    private ImageView toolbarBack,image_attach;
    private TextInputEditText editTicketTitle, editTicketDescription;
    private TextView tvTicketFromTime, tvTicketToTime, toolbarTitle;
    private Spinner ticketCategorySpinner, ticketBuildingSpinner, ticketCompanySpinner,
            ticketFromDaySpinner, ticketToDaySpinner;
    private LinearLayout linearNewTicketSubmitButton, linearTicketFromTime, linearTicketToTime;
    private LinearLayout ticketFromTime, ticketToTime;

    /**
     * Credentials read from the "spuser" preference by getData and passed unchanged to every
     * request; they stay empty strings if that JSON lacks a key.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";
    /**
     * Full-screen progress dialog. It is created only in getCategoryAPI, so getBuildingAPI,
     * getCompaniesAccordingToBuilding and createNewTicketAPI all rely on that method having run
     * first.
     */
    private Dialog dialog;
    private ImageView ticketAttachmentImg;

    /**
     * Display names for the building spinner. Index 0 is the "Select Building" placeholder, and
     * the other names have their first letter upper-cased.
     */
    private ArrayList<String> buildingNameArray = new ArrayList<String>();
    /**
     * Id and original name for each building, in server order. Names are matched against the
     * spinner text, not by position.
     */
    private ArrayList<BuildingModel.Datum> buildingModelsList = new ArrayList();
    private BuildingModel.Datum buildingList;

    /**
     * Category spinner labels: "Select Category" first, then the server titles as received.
     */
    private ArrayList<String> categoryNameArray = new ArrayList<String>();
    private ArrayList<TicketCategoryModel.Datum> categoryModelsList = new ArrayList();
    private TicketCategoryModel.Datum categoryList;

    /**
     * Company spinner labels. "Select Company" comes first, and getCompaniesAccordingToBuilding
     * replaces the whole list when a building is picked.
     */
    private ArrayList<String> companyNameArray = new ArrayList<String>();
    private ArrayList<CompanyModel.Datum> companyModelsList = new ArrayList();
    private CompanyModel.Datum companyList;

    /**
     * Shared by both day spinners. Index 0 is a placeholder, so a spinner left untouched reports
     * "Select Day".
     */
    private String[] day = {"Select Day", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    //current Time
    final Calendar c = Calendar.getInstance();
    /**
     * Read once when the activity is constructed, so both time pickers open at the creation time,
     * not at the time they are tapped.
     */
    final int mHour = c.get(Calendar.HOUR_OF_DAY);
    final int mMinute = c.get(Calendar.MINUTE);
    /**
     * am/pm suffix written by whichever picker was used last.
     */
    private String format;
    Intent GalIntent, CropIntent,CamIntent;
    /**
     * Set by every image result in onActivityResult. getFormData only checks it for null; the
     * encoded bytes come from image_attach instead.
     */
    private Bitmap bitmap = null;
    LinearLayout spinner_layout;
    LinearLayout new_ticket_layout_ll;

    /**
     * Both point at the last camera target file. The gallery result then replaces uri with the
     * picked image, and ImageCropFunction crops whatever uri holds.
     */
    Uri uri;
    File file;
    /**
     * Compared in onRequestPermissionsResult. It has the same value as the crop request code, but
     * the two are handled by different callbacks.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Empty until the matching picker is used. Each holds a value such as "01:05:42 pm".
     */
    private String fromTimeStr = "", toTimeStr = "";
    /**
     * Values gathered by getFormData. The three ids keep their previous values when a later lookup
     * finds no match.
     */
    String ticketTitle = "", companyName = "", buildingName = "", fromTime = "",
            toTime = "", fromWeekDay = "", toWeekDay = "", message = "", imageFile = "",
            ticketCategoryId = "", buildingId = "", companyId = "", sentToBuildingManager = "";
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before init looks up views. getData then starts the
        // category and building requests, which fill the spinners when they return.
        setContentView(R.layout.activity_ticket_new);
        init();
        getData();
        keyboardClose();
        setTicketFromDaySpinner();
        setTicketToDaySpinner();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Binds every view and attaches the click listener. The spinners stay without adapters until
     * setTicketFromDaySpinner, setTicketToDaySpinner and the API callbacks run.
     */
    private void init() {
        spinner_layout=(LinearLayout)findViewById(R.id.spinner_layout);
        image_attach=(ImageView)findViewById(R.id.image_attach);
        editTicketTitle = findViewById(R.id.edit_ticket_title);
        ticketCategorySpinner = findViewById(R.id.ticket_category_spinner);
        ticketBuildingSpinner = findViewById(R.id.ticket_building_spinner);
        ticketCompanySpinner = findViewById(R.id.ticket_company_spinner);
        ticketFromDaySpinner = findViewById(R.id.ticket_from_day_spinner);
        ticketToDaySpinner = findViewById(R.id.ticket_to_day_spinner);
        linearTicketFromTime = findViewById(R.id._linear_ticket_from_time);
        linearTicketToTime = findViewById(R.id.linear_ticket_to_time);
        editTicketDescription = findViewById(R.id.edit_ticket_description);
        ticketAttachmentImg = findViewById(R.id.ticket_attachment_img);
        linearNewTicketSubmitButton = findViewById(R.id.linear_new_ticket_submit_button);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.new_ticket_txt));
        toolbarBack = findViewById(R.id.toolbar_back);
        tvTicketFromTime = findViewById(R.id.tv_ticket_from_time);
        tvTicketToTime = findViewById(R.id.tv_ticket_to_time);
        getTicketCheck();

        toolbarBack.setOnClickListener(this);
        linearNewTicketSubmitButton.setOnClickListener(this);
        linearTicketFromTime.setOnClickListener(this);
        linearTicketToTime.setOnClickListener(this);
        ticketAttachmentImg.setOnClickListener(this);
    }

    /**
     * Looks the checkbox up again on each call instead of keeping a field.
     */
    private CheckBox getTicketCheck() {
        return findViewById(R.id.ticket_check);
    }

    /**
     * Lets the user hide the soft keyboard by tapping the form's background layout.
     */
    private void keyboardClose() {
        // Returning true consumes the touch, so the layout itself gets no further touch handling
        // after the keyboard is hidden. The touched layout's window token works with no view
        // focused.
        findViewById(R.id.new_ticket_layout_ll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_back:
                // Calls the superclass method directly, so any onBackPressed override in this
                // class is skipped.
                super.onBackPressed();
                break;

            case R.id._linear_ticket_from_time:
                fromTime();
                break;

            case R.id.linear_ticket_to_time:
                toTime();
                break;

            case R.id.ticket_attachment_img:
                selectImage();
                break;

            // Submitting only gathers and checks the form; getFormData decides whether a request
            // is sent.
            case R.id.linear_new_ticket_submit_button:
                getFormData();
                break;

        }
    }

    public String userChoosenTask;
    /**
     * Offers camera, gallery or cancel. Each choice is stored in userChoosenTask before the
     * permission result is known.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose File");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When the permission check returns false, nothing is launched here and the user
                // has to pick again.
                boolean result=CheckPermission.checkPermission(TicketNewActivity.this);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if(result) {
                        ClickImageFromCamera();
                    }

                }
                else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask = "Choose from Gallery";
                    if(result) {
                        GetImageFromGallery();
                    }
                }
                else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Encodes the picture currently shown in image_attach as a JPEG at quality 100, then as
     * Base64. If the drawable cannot be read as a bitmap, the exception is caught and zero bytes
     * are encoded.
     */
    public String getStringImage() {
        String encodedImage = null;
        Bitmap bitmap;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The cast throws ClassCastException when the drawable is not a BitmapDrawable, and
            // getBitmap throws NullPointerException when there is no drawable. Both land in the
            // catch.
            bitmap = ((BitmapDrawable) image_attach.getDrawable()).getBitmap();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] imageBytes = baos.toByteArray();
        // DEFAULT mode breaks the Base64 text into lines, so the result holds newline characters.
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;

    }

    /**
     * Starts the camera with a target file named "file<current millis>.jpg" in the external
     * storage root. The result comes back under request code 0.
     */
    public void ClickImageFromCamera() {

        CamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        file = new File(Environment.getExternalStorageDirectory(),
                "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        uri = Uri.fromFile(file);

        CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // Asks the camera to return a thumbnail bitmap in the "data" extra as well.
        // onActivityResult prefers that extra over the file.
        CamIntent.putExtra("return-data", true);

        startActivityForResult(CamIntent, 0);
    }

    public void GetImageFromGallery(){

        GalIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The request code 2 matches the gallery branch of onActivityResult.
        startActivityForResult(Intent.createChooser(GalIntent, "Select Image From Gallery"), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the camera branch checks for RESULT_OK. A cancelled capture leaves the previous
        // image in place.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            // The bitmap in the "data" extra is shown. A camera that returns no extras has written
            // the photo to the file passed as EXTRA_OUTPUT, which is read instead.
            if (data != null && data.getExtras() != null) {

                Bitmap photo = (Bitmap) data.getExtras().get("data");

                bitmap = photo;
                image_attach.setVisibility(View.VISIBLE);
                image_attach.setImageBitmap(photo);
            } else if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                image_attach.setVisibility(View.VISIBLE);
                image_attach.setImageBitmap(bitmap);
            }
        }
        else if (requestCode == 2) {

            if (data != null) {
                // Get the Image from data
                uri = data.getData();
                image_attach.setVisibility(View.VISIBLE);
                try {
                    // Decodes the full-size image through the content resolver. An IOException
                    // leaves bitmap and the shown image as they were, though the view is already
                    // visible.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    bitmap = bm;
                    image_attach.setImageBitmap(bm);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == 1) {
            if (data != null) {
                // The crop activity returns its result as a parcelable bitmap in the "data" extra.
                bitmap = data.getExtras().getParcelable("data");
                image_attach.setVisibility(View.VISIBLE);
                image_attach.setImageBitmap(bitmap);

                Log.e("bitmap---",""+bitmap);
            }
        }


    }
    /**
     * Opens the system crop action on the current uri and returns the cropped bitmap under request
     * code 1. When no app handles the action, the exception is caught and nothing happens.
     */
    public void ImageCropFunction()
    {
//     Image Crop Code
        try
        {
            CropIntent = new Intent("com.android.camera.action.CROP");

            CropIntent.setDataAndType(uri, "image/*");

            CropIntent.putExtra("crop", "true");
            CropIntent.putExtra("return-data", true);

            startActivityForResult(CropIntent, 1);
        }
        catch(ActivityNotFoundException e)
        {

        }
    }
    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {

        switch (RC) {

            case RequestPermissionCode:

                // Only the first permission in the request is checked, and an empty result array
                // counts as refused.
                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permission Granted, Now your application can access CAMERA.", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(this, "Permission Canceled, Now your application cannot access CAMERA.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * Turns the spinner selections into server ids, encodes any image and fills the remaining
     * fields. The request is sent only when category, title, description and both times are
     * present.
     */
    private void getFormData(){
        ticketTitle = editTicketTitle.getText().toString();
        // Categories are matched by title. With duplicate titles the last match wins. The "Select
        // Category" placeholder, or no list at all ("null"), matches nothing, so ticketCategoryId
        // keeps its previous value, initially "".
        String ticketCategoryTitle = String.valueOf(ticketCategorySpinner.getSelectedItem());

        for (int k=0; k<categoryModelsList.size(); k++) {
            if (ticketCategoryTitle.equals(categoryModelsList.get(k).getTicketCategoryTitle())) {
                ticketCategoryId = categoryModelsList.get(k).getId();
                Log.e(TAG, "ticketCategoryId" +ticketCategoryId);
            }
        }
        // Null until getBuildingAPI has set an adapter. Building, like company, is optional, and
        // buildingId stays empty if nothing matches.
        if (ticketBuildingSpinner.getSelectedItem()!=null) {

        buildingName = ticketBuildingSpinner.getSelectedItem().toString();
        for (int k = 0; k < buildingModelsList.size(); k++) {
            String listedBuildingName = buildingModelsList.get(k).getBuildingName();
            // The spinner shows names with a capital first letter, so both the lowered and the
            // exact form are tried. For a stored name "tower a", the spinner shows "Tower a",
            // which lowers back to "tower a" and matches. An empty spinner text would make
            // substring throw.
            if ((buildingName.substring(0, 1).toLowerCase() + buildingName.substring(1)).equals(listedBuildingName)
                    || buildingName.equals(listedBuildingName)) {
                    buildingId = buildingModelsList.get(k).getId();
                    Log.e(TAG,"Building id" +buildingId);
            }
        } }
        // Uses the same matching as the building spinner. Before a building is chosen, only the
        // "Select Company" placeholder is listed, which matches no company.
        if (ticketCompanySpinner.getSelectedItem()!=null) {
        companyName = ticketCompanySpinner.getSelectedItem().toString();
        for (int k = 0; k < companyModelsList.size(); k++) {
            String listedCompanyName = companyModelsList.get(k).getCompanyName();
            if ((companyName.substring(0, 1).toLowerCase() + companyName.substring(1)).equals(listedCompanyName)
                    || companyName.equals(listedCompanyName)) {
                    companyId = companyModelsList.get(k).getId();
                    Log.e(TAG,"Company id" +companyId);
            }
        }
        }

        // These always have a selection, because the day adapters are set in onCreate. The
        // placeholder text is sent unchanged.
        fromWeekDay = ticketFromDaySpinner.getSelectedItem().toString();
        toWeekDay = ticketToDaySpinner.getSelectedItem().toString();
        // With no picture, an empty string is sent in place of the Base64 data.
        if (bitmap==null){
            imageFile="";
        }else
        {
            imageFile=getStringImage();
        }

        if (!fromTimeStr.equals("") || !toTime.equals("") || !fromTimeStr.isEmpty() || !toTimeStr.isEmpty()) {
            // Upper-cases the suffix, so "01:05:42 pm" becomes "01:05:42 PM".
            fromTime = fromTimeStr.toUpperCase();
            toTime = toTimeStr.toUpperCase();
        }

        message = editTicketDescription.getText().toString();
        if (getTicketCheck().isChecked()) {
            // The server receives the checkbox state as the string "1" or "0".
            sentToBuildingManager = "1";
        } else {
            sentToBuildingManager = "0";
        }

        // No category, title, description or time: the form is not sent.
        if (ticketCategoryId.equals("")){
            // Checked before the other fields, so a missing category alone produces this dialog.
            alertDialogueFail("Please fill ");
        } else if (editTicketTitle.getText().toString().equals("") || editTicketDescription.getText().toString().equals("") ||
                fromTime.equals("") || toTime.equals("") ) {
            alertDialogueFail("Please fill ");

        } else {
            // The arguments follow the parameter order of createNewTicketAPI and of the Retrofit
            // interface method it calls.
            createNewTicketAPI(UserId, securityHash, businessId, roleSlug, ticketTitle,
                    ticketCategoryId, buildingId, companyId, fromTime, toTime, fromWeekDay, toWeekDay, message, imageFile, sentToBuildingManager);

            Log.e(TAG, "All value.........." + ticketTitle + "," +
                    ticketCategoryId + "," +
                    buildingId + "," +
                    companyId + "," +
                    fromTime + "," +
                    toTime + "," +
                    fromWeekDay + "," +
                    toWeekDay + "," +
                    message + "," +
                    sentToBuildingManager + "," +
                    imageFile);
        }
    }

    /**
     * Posts the ticket asynchronously with Retrofit. The callbacks run on the main thread, which
     * is why they can update dialogs, show toasts and start activities directly.
     */
    private void createNewTicketAPI(String UserId, String securityHash, String businessId, String roleSlug,
            String ticketTitle, String ticketCategoryId, String buildingId, String companyId,
            String fromTime, String toTime, String fromWeekDay, String toWeekDay, String message,
            String imageFile, String sentToBuildingManager) {
        // Uses the dialog created in getCategoryAPI.
        dialog.show();
        try {
            Call<NewTicketModel> call = ZenroRenConstant.retrofitApiInterface()
                    .newTicketModel(UserId, securityHash, businessId, roleSlug, ticketTitle,
                            ticketCategoryId, buildingId, companyId, fromTime, toTime, fromWeekDay,
                            toWeekDay, message, imageFile, sentToBuildingManager);
            Log.e("parameter----",""+ticketTitle + ticketCategoryId + buildingId + companyId + fromTime + toTime  + fromWeekDay
                    + toWeekDay + message + imageFile + sentToBuildingManager);
            call.enqueue(new Callback<NewTicketModel>() {
                @Override
                public void onResponse(Call<NewTicketModel> call, Response<NewTicketModel> response) {
                    // An empty body, for example on an HTTP error, is sent to onFailure with text
                    // such as "500 Internal Server Error" so that one path handles both.
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    // Success is the code "1", compared ignoring case.
                    if (response.body().getCode().equalsIgnoreCase("1")) {
                        dialog.dismiss();
                        // Closes this form and opens the ticket list. The server message is read
                        // but not shown.
                        finish();
                        startActivity(new Intent(TicketNewActivity.this, TicketActivity.class));

                        String data = response.body().getMessage();
                    } else {
                        // Shows the server's message. If it equals the user-not-found text,
                        // alertDialogueFail logs the user out when OK is pressed.
                        String data = response.body().getMessage();
                        alertDialogueFail(data);
                        Log.e(TAG, "data--" + data);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<NewTicketModel> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick a start time in 12-hour form. The text view shows hours and minutes, and
     * fromTimeStr also gets seconds.
     */
    private void fromTime() {

        final String[] fromStartringTime = new String[1];
        final String[] fromStartringMinutes = new String[1];

        //current Date and Time
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date resultdate = new Date();
        System.out.println(sdf.format(resultdate));
        // The seconds come from the current clock when the picker opens, because the dialog offers
        // no seconds.
        String seconds = new SimpleDateFormat("ss").format(resultdate);
        Log.e(TAG+"currentDateandTime",seconds);

        // false selects 12-hour mode. The dialog starts at the creation-time hour and minute, and
        // @RequiresApi on the callback only affects lint.
        new CustomTimePicker(this, new TimePickerDialog.OnTimeSetListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Converts 24-hour input: 0 becomes 12 am, 12 stays 12 pm, 13 to 23 lose 12 and
                // become pm, and 1 to 11 stay am. For example, 13 becomes 1 pm.
                if (hourOfDay == 0) {
                    hourOfDay += 12;
                    format = "am";
                } else if (hourOfDay == 12) {
                    format = "pm";
                } else if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    format = "pm";
                } else {
                    format = "am";
                }

                // Pads a single digit with a zero, so hour 1 and minute 5 give "01" and "05".
                if (String.valueOf(hourOfDay).length() == 1) {
                    fromStartringTime[0] = "0" + String.valueOf(hourOfDay);
                } else {
                    fromStartringTime[0] = String.valueOf(hourOfDay);
                }

                if (String.valueOf(minute).length() == 1) {
                    fromStartringMinutes[0] = "0" + String.valueOf(minute);
                } else {
                    fromStartringMinutes[0] = String.valueOf(minute);
                }
                tvTicketFromTime.setText(fromStartringTime[0] + ":" + fromStartringMinutes[0] + " " + format);
                // For 13:05 picked when the clock shows second 42, the view reads "01:05 pm" and
                // fromTimeStr holds "01:05:42 pm".
                fromTimeStr = fromStartringTime[0] + ":" + fromStartringMinutes[0]+":"+seconds + " " + format;
            }
        }, android.R.style.Theme_Holo_Light_Dialog, mHour, mMinute, false).show();
    }

    /**
     * Same as fromTime but fills the end time fields, tvTicketToTime and toTimeStr.
     */
    private void toTime() {

        final String[] toStartringTime = new String[1];
        final String[] toStartringMinutes = new String[1];

        //current Date and Time
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date resultdate = new Date();
        System.out.println(sdf.format(resultdate));
        String seconds = new SimpleDateFormat("ss").format(resultdate);
        Log.e(TAG+"currentDateandTime",seconds);

        // Unlike fromTime, this callback has no @RequiresApi annotation. The conversion is the
        // same.
        new CustomTimePicker(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if (hourOfDay == 0) {
                    hourOfDay += 12;
                    format = "am";
                } else if (hourOfDay == 12) {
                    format = "pm";
                } else if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    format = "pm";
                } else {
                    format = "am";
                }

                if (String.valueOf(hourOfDay).length() == 1) {
                    toStartringTime[0] = "0" + String.valueOf(hourOfDay);
                } else {
                    toStartringTime[0] = String.valueOf(hourOfDay);
                }

                if (String.valueOf(minute).length() == 1) {
                    toStartringMinutes[0] = "0" + String.valueOf(minute);
                } else {
                    toStartringMinutes[0] = String.valueOf(minute);
                }
                tvTicketToTime.setText(toStartringTime[0] + ":" + toStartringMinutes[0] + " " + format);
                toTimeStr = toStartringTime[0] + ":" + toStartringMinutes[0]+":"+seconds + " " + format;
            }
        }, android.R.style.Theme_Holo_Light_Dialog, mHour, mMinute, false).show();
    }

    /**
     * Parses the stored user JSON and starts the category and building requests. A missing key
     * throws JSONException, which is caught, and then no request is made.
     */
    private void getData() {
        String userPrefs = ZenroRenPreference.getUserPreferences(TicketNewActivity.this, "spuser");
        JSONObject userInfoObject;
        try {
            userInfoObject = new JSONObject(userPrefs);
            UserId = userInfoObject.getString("id");
            securityHash = userInfoObject.getString("securityHash");
            businessId = userInfoObject.getString("businessId");
            roleSlug = userInfoObject.getString("roleSlug");
            // Category is requested first because that call creates the dialog that getBuildingAPI
            // shows straight away.
            if (Utils.isNetworkAvailable(TicketNewActivity.this)) {
                getCategoryAPI(UserId, securityHash, businessId, roleSlug);
                getBuildingAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(this, "No Network Connection ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared progress dialog, then fetches the ticket categories. On success, it fills
     * the category spinner and puts a placeholder-only company spinner in place.
     */
    private void getCategoryAPI(String UserId, String securityHash, String businessId, String roleSlug) {
        // A translucent, title-less dialog that cannot be cancelled, so it blocks the form until a
        // callback dismisses it.
        dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();
        try {
            Call<TicketCategoryModel> call = ZenroRenConstant.retrofitApiInterface()
                    .getTicketCategoryModel(UserId, securityHash, businessId, roleSlug);
            call.enqueue(new Callback<TicketCategoryModel>() {
                @Override
                public void onResponse(Call<TicketCategoryModel> call, Response<TicketCategoryModel> response) {
                    // Routes an empty body to onFailure, as createNewTicketAPI does.
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    // This check is case-sensitive, unlike the one in createNewTicketAPI.
                    if (response.body().getCode().equals("1")) {
                        // The placeholder goes in first, so spinner position i+1 holds category i.
                        // getFormData matches by title, so the offset does not matter there.
                        categoryNameArray.add("Select Category");
                        List<TicketCategoryModel.Datum> ticketCategory = response.body().getData();
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            String ticketCategoryId = ticketCategory.get(i).getId();
                            String ticketCategoryTitle = ticketCategory.get(i).getTicketCategoryTitle();
                            // Keeps only the id and title of each category as a new Datum.
                            categoryList = new TicketCategoryModel.Datum();
                            categoryList.setTicketCategoryTitle(ticketCategoryTitle);
                            categoryList.setId(ticketCategoryId);
                            categoryModelsList.add(categoryList);
                            categoryNameArray.add(ticketCategoryTitle);
                        }
                        dialog.dismiss();
                        String data = response.body().getMessage();
                        setCategrorySpinner();

                        // Appends without clearing. If this response were handled twice, the
                        // placeholder would appear twice.
                        companyNameArray.add("Select Company");
                        setCompanySpinner();

                    } else {
                        String data = response.body().getMessage();
                        alertDialogueFail(data);
                        Log.e(TAG, "data--" + data);
                        dialog.dismiss();
                    }
                }
                @Override
                public void onFailure(Call<TicketCategoryModel> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the building list into the building spinner. It shows the same dialog as the
     * category request, so whichever response is handled first dismisses it for both.
     */
    public void getBuildingAPI(String UserId, String securityHash, String businessId, String roleSlug) {
        dialog.show();
        try {
            Call<BuildingModel> call = ZenroRenConstant.retrofitApiInterface()
                    .getbuildingModel(UserId, securityHash, businessId, roleSlug);
            call.enqueue(new Callback<BuildingModel>() {
                @Override
                public void onResponse(Call<BuildingModel> call, Response<BuildingModel> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    if (response.body().getCode().equals("1")) {
                        buildingNameArray.add("Select Building");
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            String buildingName = response.body().getData().get(i).getBuildingName();
                            String buildingId = response.body().getData().get(i).getId();
                            buildingList = new BuildingModel.Datum();
                            buildingList.setId(buildingId);
                            buildingList.setBuildingName(buildingName);
                            buildingModelsList.add(buildingList);
                            // Upper-cases the first letter for display only, so "tower a" is
                            // listed as "Tower a". An empty name would make substring throw, and
                            // the exception is not caught here.
                            String cap = buildingName.substring(0, 1).toUpperCase() + buildingName.substring(1);
                            buildingNameArray.add(cap);
                        }
                        dialog.dismiss();
                        String data = response.body().getMessage();
                        setBuildingSpinner();
                    } else {
                        String data = response.body().getMessage();
                        alertDialogueFail(data);
                        Log.e(TAG, "data--" + data);
                        dialog.dismiss();
                    }
                }
                @Override
                public void onFailure(Call<BuildingModel> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the companies of one building with a Volley GET to BASE_URL + "listCompanies/" +
     * buildingId and rebuilds the company spinner. Credentials go in request headers rather than
     * the URL.
     */
    private void getCompaniesAccordingToBuilding(String UserId, String securityHash,
            String businessId, String roleSlug, String buildingId) {
        dialog.show();
        String urlJsonObj = ZenroRenConstant.BASE_URL + "listCompanies" + "/" + buildingId;
        Log.e(TAG, "url---" + urlJsonObj);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, urlJsonObj,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            Log.e(TAG, "getTickets" + responseObject);
                            // API.success decides from the response JSON whether the request
                            // worked. A missing "data" array or missing fields throw
                            // JSONException, which is caught below.
                            if (API.success(responseObject)) {
                                // Clears both lists so that switching buildings does not mix in
                                // companies from the previous building.
                                companyModelsList.clear();
                                companyNameArray.clear();
                                companyNameArray.add("Select Company");
                                JSONArray jsonArr = responseObject.getJSONArray("data");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                                    String companyId = jsonObject.getString("id");
                                    String companyName = jsonObject.getString("companyName");
                                    CompanyModel.Datum companyModelData = new CompanyModel.Datum();
                                    companyModelData.setId(companyId);
                                    companyModelData.setCompanyName(companyName);
                                    // Shows the name with a capital first letter, as for
                                    // buildings. getFormData reverses this when it matches.
                                    String cap = companyName.substring(0, 1).toUpperCase() + companyName.substring(1);
                                    companyModelsList.add(companyModelData);
                                    companyNameArray.add(cap);
                                }
                                setCompanySpinner();
                            } else {
                                // On a failed response, the spinner keeps only the placeholder and
                                // the server message is shown.
                                companyNameArray.clear();
                                companyNameArray.add("Select Company");
                                setCompanySpinner();
                                String message = API.rMessage(responseObject);
                                alertDialogueFail(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so the dialog also closes when parsing throws.
                        dialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(TicketNewActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", UserId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);
                return params;
            }
        };
        // The tag lets the queue cancel this request by name.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Companies Name");
    }

    /**
     * Sets the category labels as the spinner's adapter. Called once per successful category
     * response.
     */
    private void setCategrorySpinner() {

        final ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner, R.id.item_spinner_text, categoryNameArray);
        ticketCategorySpinner.setAdapter(categoryAdapter);
    }

    private void setBuildingSpinner() {
        final ArrayAdapter<String> buildingAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner, R.id.item_spinner_text, buildingNameArray);
        ticketBuildingSpinner.setAdapter(buildingAdapter);
        // The listener fires for the initial selection too. Position 0, "Select Building", matches
        // no building, so no company request is made until a real building is picked.
        ticketBuildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String buildingNameStr = ticketBuildingSpinner.getItemAtPosition(ticketBuildingSpinner.getSelectedItemPosition()).toString();

                // Lowers the first letter to match names stored that way. An empty spinner text
                // would make substring throw.
                String buildingNameLowerFirst = buildingNameStr.substring(0, 1).toLowerCase() + buildingNameStr.substring(1);
                Log.e("buildingName", "" + buildingNameStr);
                String position1 = String.valueOf(ticketBuildingSpinner.getSelectedItemPosition());
                for (int k = 0; k < buildingModelsList.size(); k++) {
                    String buildingName = buildingModelsList.get(k).getBuildingName();
                    // Every building whose name matches starts its own company request, so
                    // duplicate names lead to several requests.
                    if (buildingNameLowerFirst.equals(buildingName) || buildingNameStr.equals(buildingName)) {
                        String buildingId = buildingModelsList.get(k).getId();
                        Log.e(TAG, "Building id" + buildingId);
                        if (Utils.isNetworkAvailable(TicketNewActivity.this)) {
                            getCompaniesAccordingToBuilding(UserId, securityHash, businessId, roleSlug, buildingId);
                        } else {
                            Utils.customDialog(TicketNewActivity.this, "No Network Connection ");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Called with only the placeholder after the category response, and again after each company
     * response.
     */
    private void setCompanySpinner() {
        final ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner, R.id.item_spinner_text, companyNameArray);
        ticketCompanySpinner.setAdapter(companyAdapter);
    }

    /**
     * Both day spinners get separate adapters built on the same day array.
     */
    private void setTicketFromDaySpinner() {
        final ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner, R.id.item_spinner_text, day);
        ticketFromDaySpinner.setAdapter(dayAdapter);
    }

    private void setTicketToDaySpinner() {
        final ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner, R.id.item_spinner_text, day);
        ticketToDaySpinner.setAdapter(dayAdapter);
    }

    /**
     * Shows a modal error dialog with a black title. OK either closes it or, for the
     * user-not-found message, logs the user out and opens the login screen.
     */
    private void alertDialogueFail(final String message) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(TicketNewActivity.this);
        String title = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbBlack = new SpannableStringBuilder(title);
        ssbBlack.setSpan(fcsBlack, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(ssbBlack);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", null);

        // This local dialog hides the progress dialog field inside the method.
        final android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // Buttons exist only after show, so getButton must follow it. Setting a click listener on
        // the button replaces the dialog's default close behaviour, so this handler dismisses the
        // dialog itself.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#9385F1"));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compared ignoring case with the user_not_found string. A match closes this
                // screen, clears the stored preferences and starts LoginActivity.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

}
