/*
 * Robolectric tests for the ticket list with its category tabs and for the new-ticket form. The
 * tab helper selects a pager page and returns its list; pickTime drives a TimePickerDialog and
 * returns the label it fills. alertMessage waits for an alert and reads its message text. Some
 * tests change server data directly: closeOnServer closes a ticket through the API, and
 * keepCategories truncates the backend's category list through reflection. Attachment tests grant
 * the camera and storage permissions, choose the gallery or camera item in the chooser, and feed
 * results back with receiveResult. The created ticket is then checked on the list and on its
 * detail screen.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import backendstub.BackendStub;
import com.google.gson.JsonObject;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.view.activities.TicketActivity;
import com.zenroren.superadmin.view.activities.TicketChatActivity;
import com.zenroren.superadmin.view.activities.TicketDetailActivity;
import com.zenroren.superadmin.view.activities.TicketNewActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tickets by category, new ticket (with the 12-hour rule of its time pickers). */
public class TicketsTest extends AppTestSupport {

    /**
     * Uses the signed-in user's stored "spuser" fields to close a ticket synchronously. The
     * screen's data changes beneath it and is shown only after a refresh.
     */
    private static void closeOnServer(String ticketId) throws Exception {
        JSONObject u = new JSONObject(ZenroRenPreference.getUserPreferences(RuntimeEnvironment.getApplication(), "spuser"));
        ZenroRenConstant.retrofitApiInterface().GetCloseModel(u.getString("id"), u.getString("securityHash"),
                u.getString("businessId"), u.getString("roleSlug"), ticketId).execute();
    }

    /**
     * A page's list exists only once the pager has an adapter and the selected page has been
     * built. The method therefore waits for the adapter, selects the page, runs the looper, and
     * only then looks the list up.
     */
    private static RecyclerView tab(TicketActivity screen, int position, int listId) {
        ViewPager pager = screen.findViewById(R.id.ticket_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        idle();
        return screen.findViewById(listId);
    }

    @Test
    public void categoryTabsListTheirTicketsRefreshAndOpenTheConversation() throws Exception {
        signIn(OWNER);
        TicketActivity screen = start(TicketActivity.class);
        RecyclerView electricity = tab(screen, 0, R.id.recy_electricity);
        TabLayout tabs = screen.findViewById(R.id.ticket_tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Cleanliness", tabs.getTabAt(1).getText().toString());

        assertEquals(3, rows(electricity));
        String first = texts(row(electricity, 0));
        // The first electricity row must show its title, status, day range, time range and
        // creation date text together; the message of the assertion is the row text, so a failure
        // shows what was there instead.
        assertTrue(first, first.contains("Flickering lights in meeting room") && first.contains("Open")
                && first.contains("Monday to") && first.contains("09:00 AM to") && first.contains("05:00 PM")
                && first.contains("December 10th"));
        assertTrue(texts(row(electricity, 1)).contains("Server room breaker trips"));
        assertTrue(texts(row(electricity, 2)).contains("Power socket sparks in kitchen") && texts(row(electricity, 2)).contains("Closed"));

        electricity.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_electricity_card).performClick();
        Intent chat = nextIntent(screen);
        assertEquals(TicketChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("6", chat.getStringExtra("ticketsId"));

        // After ticket "1" is closed on the server, a swipe refresh must change the first row's
        // status to Closed.
        closeOnServer("1");
        swipe(screen.findViewById(R.id.electricity_swipe));
        waitFor(() -> texts(row(electricity, 0)).contains("Closed"));

        RecyclerView cleanliness = tab(screen, 1, R.id.recy_cleanliness);
        assertEquals(2, rows(cleanliness));
        assertTrue(texts(row(cleanliness, 0)).contains("Carpet stain near reception"));
        assertTrue(texts(row(cleanliness, 1)).contains("Restroom cleaning schedule"));

        RecyclerView others = tab(screen, 2, R.id.recy_others);
        assertEquals(2, rows(others));
        // A ticket with no day or time range shows no " to" separator in its row.
        assertTrue(texts(row(others, 0)).contains("Door access card not working") && !texts(row(others, 0)).contains(" to"));
        assertTrue(texts(row(others, 1)).contains("Parking gate stuck"));
        others.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_other_card).performClick();
        assertEquals("7", nextIntent(screen).getStringExtra("ticketsId"));
    }

    /**
     * The hour is given in 24-hour form. For example, 13 and 0 give "01:00 pm" in the from-time
     * label, as timePickersShowTwelveHourTimes checks.
     */
    private static String pickTime(Activity form, int openerId, int labelId, int hour, int minute) {
        form.findViewById(openerId).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) shownDialog();
        // updateTime only moves the picker; the positive button is what passes the time to the
        // form's listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return ((TextView) form.findViewById(labelId)).getText().toString();
    }

    private static String alertMessage() {
        // The alert can appear after asynchronous work, so the wait also requires its message view
        // to exist before the text is read.
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(android.R.id.message) != null);
        return ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newTicketWithPhotoIsCreatedAndListedInItsCategory() throws Exception {
        signIn(MANAGER);
        TicketActivity list = start(TicketActivity.class);
        list.findViewById(R.id.toolbar_add_img).performClick();
        TicketNewActivity form = start(TicketNewActivity.class, nextIntent(list));
        Spinner category = form.findViewById(R.id.ticket_category_spinner);
        Spinner building = form.findViewById(R.id.ticket_building_spinner);
        Spinner company = form.findViewById(R.id.ticket_company_spinner);
        waitFor(() -> category.getAdapter() != null && building.getAdapter() != null);
        // The form's category spinner has 4 entries and the building spinner holds the buildings,
        // with the one checked at position 2.
        assertEquals(4, category.getCount());
        assertEquals("Park Plaza", building.getItemAtPosition(2));

        form.findViewById(R.id.linear_new_ticket_submit_button).performClick();
        // An empty form is refused with an alert, and after dismissing it no activity has been
        // started.
        assertEquals("Please fill ", alertMessage());
        ((android.support.v7.app.AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(nextStarted(form));

        category.setSelection(3);
        // The default shadow fires the listener itself and then again via layout: two company loads.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Picking a building loads that building's companies into the company spinner; the
            // wait below expects 2 entries.
            building.setSelection(2);
            idle();
        } finally {
            // Cleared in finally so the real-selection behaviour applies only to this one
            // selection.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        waitFor(() -> company.getCount() == 2 && "Cedar Dental".equals(company.getItemAtPosition(1)));
        company.setSelection(1);
        ((Spinner) form.findViewById(R.id.ticket_from_day_spinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.ticket_to_day_spinner)).setSelection(5);
        idle();
        ((EditText) form.findViewById(R.id.edit_ticket_title)).setText("Gate remote broken");
        ((EditText) form.findViewById(R.id.edit_ticket_description)).setText("The remote for gate B stopped working.");
        pickTime(form, R.id._linear_ticket_from_time, R.id.tv_ticket_from_time, 8, 30);
        pickTime(form, R.id.linear_ticket_to_time, R.id.tv_ticket_to_time, 17, 45);
        ((CheckBox) form.findViewById(R.id.ticket_check)).setChecked(true);

        // Permissions are granted first so the chooser items start the gallery or camera directly,
        // without stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.ticket_attachment_img).performClick();
        idle();
        // Chooser item 1 picks from the gallery. The content URI is backed by real PNG bytes
        // registered with the resolver, so the form can decode the picked image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Uri photo = Uri.parse("content://media/external/images/media/42");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.VISIBLE, form.findViewById(R.id.image_attach).getVisibility());

        form.findViewById(R.id.ticket_attachment_img).performClick();
        idle();
        // Chooser item 0 starts ACTION_IMAGE_CAPTURE. The result carries the picture as the "data"
        // extra, and the attachment view must then hold that same bitmap, replacing the gallery
        // image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertEquals(picture, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.image_attach)).getDrawable()).getBitmap());

        form.findViewById(R.id.linear_new_ticket_submit_button).performClick();
        // A successful submit finishes the form and starts the ticket list.
        waitFor(form::isFinishing);
        Intent next = nextIntent(form);
        assertEquals(TicketActivity.class.getName(), next.getComponent().getClassName());

        TicketActivity tickets = start(TicketActivity.class, next);
        RecyclerView others = tab(tickets, 2, R.id.recy_others);
        // Category position 3 files the ticket under the third tab. That tab grows from 2 rows to
        // 3, with the new ticket first, showing its company, status, days and 12-hour times.
        assertEquals(3, rows(others));
        String created = texts(row(others, 0));
        assertTrue(created, created.contains("Gate remote broken") && created.contains("Cedar Dental") && created.contains("Open")
                && created.contains("Mon to") && created.contains("Fri") && created.contains("08:30 AM to") && created.contains("05:45 PM"));

        others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_other_card).performClick();
        String id = nextIntent(tickets).getStringExtra("ticketsId");
        TicketDetailActivity details = start(TicketDetailActivity.class, new Intent().putExtra("ticketsId", id));
        // The detail image loads asynchronously, so its block's visibility is awaited before the
        // bitmap is read.
        waitForLayout(() -> details.findViewById(R.id.linear_img).getVisibility() == View.VISIBLE);
        assertEquals("The remote for gate B stopped working.", ((TextView) details.findViewById(R.id.desc)).getText().toString());
        Bitmap sent = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.ticket_img)).getDrawable()).getBitmap();
        // The 12 by 6 size and the red centre pixel show that the camera picture, not the 8 by 8
        // gallery image, was uploaded. The tolerance allows for compression changing the red
        // slightly.
        assertEquals(12, sent.getWidth());
        assertEquals(6, sent.getHeight());
        int pixel = sent.getPixel(6, 3);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void timePickersShowTwelveHourTimes() throws Exception {
        signIn(OWNER);
        TicketNewActivity form = start(TicketNewActivity.class);
        waitFor(() -> ((Spinner) form.findViewById(R.id.ticket_building_spinner)).getAdapter() != null);
        int from = R.id._linear_ticket_from_time, fromLabel = R.id.tv_ticket_from_time;
        int to = R.id.linear_ticket_to_time, toLabel = R.id.tv_ticket_to_time;
        // The 12-hour labels map hour 0 to "12 am", hour 12 to "12 pm" and hour 13 to "01 pm",
        // with zero-padded hours and minutes. Both pickers follow the same rule.
        assertEquals("12:05 am", pickTime(form, from, fromLabel, 0, 5));
        assertEquals("12:30 pm", pickTime(form, from, fromLabel, 12, 30));
        assertEquals("01:00 pm", pickTime(form, from, fromLabel, 13, 0));
        assertEquals("09:59 am", pickTime(form, from, fromLabel, 9, 59));
        assertEquals("12:00 am", pickTime(form, to, toLabel, 0, 0));
        assertEquals("12:15 pm", pickTime(form, to, toLabel, 12, 15));
        assertEquals("11:45 pm", pickTime(form, to, toLabel, 23, 45));
        assertEquals("11:07 am", pickTime(form, to, toLabel, 11, 7));
    }

    @Test
    public void httpErrorAnswersCloseTheProgressAndTheFormWithNoCategoriesAsksForOne() throws Exception {
        signIn(OWNER);
        // Every request fails from here on. The list's progress must close, the form must show the
        // error text as a toast, and with no categories loaded its submit is refused with the
        // fill-in alert.
        answerWithHttpError();
        start(TicketActivity.class);
        waitFor(() -> shownDialog() == null);
        TicketNewActivity form = start(TicketNewActivity.class);
        waitFor(() -> shownDialog() == null);
        assertEquals("404 Not Found", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.linear_new_ticket_submit_button).performClick();
        assertEquals("Please fill ", alertMessage());
    }

    /** Keeps the stand-in's first {@code count} ticket categories. */
    @SuppressWarnings("unchecked")
    private void keepCategories(int count) throws Exception {
        // Reaches the backend's private category list through reflection and truncates it in place
        // under the backend's lock, so requests in progress never see a half-changed list. A count
        // larger than the list makes subList throw.
        Field field = BackendStub.class.getDeclaredField("categories");
        field.setAccessible(true);
        synchronized (backend) {
            List<JsonObject> rows = (List<JsonObject>) field.get(backend);
            rows.subList(count, rows.size()).clear();
        }
    }

    @Test
    public void aFourthCategoryAddsNoTabsAndTwoCategoriesCloseTheProgress() throws Exception {
        signIn(OWNER);
        // One copy of category "3" gives four categories, but the screen still builds only 3 tabs.
        addCopies("categories", "3", 1);
        TicketActivity screen = start(TicketActivity.class);
        tab(screen, 0, R.id.recy_electricity);
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.ticket_tablayout)).getTabCount());

        keepCategories(2);
        TicketActivity fewer = start(TicketActivity.class);
        waitFor(() -> shownDialog() == null);
        // With only two categories no tab is built at all, yet the progress dialog must still
        // close.
        assertEquals(0, ((TabLayout) fewer.findViewById(R.id.ticket_tablayout)).getTabCount());
    }

    @Test
    public void newTicketLackingCategoryOrDescriptionIsNotSentAndAnHttpErrorKeepsTheForm() throws Exception {
        signIn(MANAGER);
        TicketNewActivity form = start(TicketNewActivity.class);
        Spinner category = form.findViewById(R.id.ticket_category_spinner);
        waitFor(() -> category.getAdapter() != null && shownDialog() == null);
        View layout = form.findViewById(R.id.new_ticket_layout_ll);
        // A touch with no field focused.
        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, layout.getWidth() / 2f, 1, 0)));

        EditText description = form.findViewById(R.id.edit_ticket_description);
        ((EditText) form.findViewById(R.id.edit_ticket_title)).setText("Gate remote broken");
        description.setText("The remote for gate B stopped working.");
        pickTime(form, R.id._linear_ticket_from_time, R.id.tv_ticket_from_time, 8, 30);
        pickTime(form, R.id.linear_ticket_to_time, R.id.tv_ticket_to_time, 17, 45);
        View submit = form.findViewById(R.id.linear_new_ticket_submit_button);
        submit.performClick();
        // The first submit has no category chosen yet and is refused. The next one has a category
        // but an empty description and is refused as well.
        assertEquals("Please fill ", alertMessage());
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        category.setSelection(1);
        description.setText("");
        submit.performClick();
        assertEquals("Please fill ", alertMessage());
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        description.setText("The remote for gate B stopped working.");
        // With all fields valid, an HTTP error on submit shows the error toast and leaves the form
        // open for another try.
        answerWithHttpError();
        submit.performClick();
        waitFor(() -> shownDialog() == null);
        assertEquals("404 Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void cameraPhotoWrittenToItsOutputFileIsAttached() throws Exception {
        signIn(OWNER);
        TicketNewActivity form = start(TicketNewActivity.class);
        waitFor(() -> shownDialog() == null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.ticket_attachment_img).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // The camera intent carries a file URI under EXTRA_OUTPUT. The test writes a JPEG to that
        // path and returns an empty result, so the form has to read the picture from the file.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The attached image has the file's 12 by 6 size, which shows it was decoded from the
        // output file.
        Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.image_attach)).getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());
        assertEquals(6, shown.getHeight());
    }

    @Test
    public void aRefusedRefreshLeavesNoStaleRowsInTheCategoryTabs() throws Exception {
        signIn(OWNER);
        TicketActivity screen = start(TicketActivity.class);
        RecyclerView others = tab(screen, 2, R.id.recy_others);
        // All three tabs are opened and filled first, so each list has rows that could be left
        // over after a failed refresh.
        assertEquals(2, rows(others));
        RecyclerView cleanliness = tab(screen, 1, R.id.recy_cleanliness);
        assertEquals(2, rows(cleanliness));
        RecyclerView electricity = screen.findViewById(R.id.recy_electricity);
        assertEquals(3, rows(electricity));

        signIn(OWNER); // signing in again elsewhere ends this screen's session
        swipe(screen.findViewById(R.id.electricity_swipe));
        swipe(screen.findViewById(R.id.clean_swipe));
        swipe(screen.findViewById(R.id.other_swipe));
        // After the refused refreshes, all three adapters must report no rows.
        waitFor(() -> electricity.getAdapter().getItemCount() + cleanliness.getAdapter().getItemCount()
                + others.getAdapter().getItemCount() == 0);
        // Running frames lets the lists lay out again. The child counts of 0 then show that no
        // stale row views remain on screen, not just that the adapters are empty.
        frames();
        assertEquals(0, electricity.getChildCount());
        assertEquals(0, cleanliness.getChildCount());
        assertEquals(0, others.getChildCount());
    }
}
