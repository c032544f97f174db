/*
 * Robolectric tests for the ticket conversation screen, the ticket detail screen and the open and
 * closed lists of the "my tickets" screen. Each test taps a row, takes the intent that tap fired
 * with nextIntent, and starts the target activity with it, following the user's path. Some tests
 * change server data underneath a screen, either by calling the API directly or by adding seed
 * copies with addCopies, and then refresh by swipe or load the next page by dragging to the end.
 * Two tests hold the backend's lock to control when answers arrive. The small helpers read text
 * and visibility from any view tree, and get the lists that live inside pager pages.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.view.activities.TicketActivity;
import com.zenroren.superadmin.view.activities.TicketChatActivity;
import com.zenroren.superadmin.view.activities.TicketDetailActivity;
import com.zenroren.superadmin.view.activities.TicketsAddActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ticket conversation, ticket details and close, my tickets. */
public class TicketConversationTest extends AppTestSupport {

    /**
     * Works on any view tree, including a detail screen's decor view or a single list row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        // Only VISIBLE counts as shown; both INVISIBLE and GONE return false.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static RecyclerView electricity(TicketActivity tickets) {
        ViewPager pager = tickets.findViewById(R.id.ticket_viewpager);
        // The category lists live inside pager pages, which exist only after the pager has an
        // adapter and the main looper has run; looking the list up earlier would give null.
        waitFor(() -> pager.getAdapter() != null);
        idle();
        return tickets.findViewById(R.id.recy_electricity);
    }

    private static RecyclerView closedTab(TicketsAddActivity mine) {
        ((ViewPager) mine.findViewById(R.id.my_tickets_viewpager)).setCurrentItem(1);
        // Switching to page 1 builds the closed-tickets page; idle lets it inflate before the list
        // is looked up by id.
        idle();
        return mine.findViewById(R.id.recy_close_tickets);
    }

    @Test
    public void conversationShowsBubblesTakesRepliesAndRating() throws Exception {
        signIn(COMPANY);
        TicketActivity tickets = start(TicketActivity.class);
        RecyclerView electricity = electricity(tickets);
        row(electricity, 0).findViewById(R.id.item_electricity_card).performClick();
        // The chat screen is started with the exact intent the card tap produced, so it receives
        // the same ticket extras the app sends.
        TicketChatActivity chat = start(TicketChatActivity.class, nextIntent(tickets));
        RecyclerView messages = chat.findViewById(R.id.recy_ticket_chat);

        assertEquals(2, rows(messages));
        View mine = row(messages, 0), theirs = row(messages, 1);
        // Each message row contains both the right (own) and the left (other party) layouts; which
        // one is visible marks the sender.
        assertTrue(shown(mine, R.id.chat_right_msg_layout) && !shown(mine, R.id.chat_left_msg_layout));
        assertEquals("The ceiling lights in meeting room 3.2 keep flickering.", text(mine, R.id.tv_my_message));
        assertTrue(shown(theirs, R.id.chat_left_msg_layout) && !shown(theirs, R.id.chat_right_msg_layout));
        assertEquals("Martin Manager", text(theirs, R.id.tv_sender_name));
        assertEquals("An electrician is booked for Monday morning.", text(theirs, R.id.tv_sender_message));

        EditText box = chat.findViewById(R.id.edit_chat_message);
        // A message of only spaces is rejected with a toast and is not sent.
        box.setText("   ");
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());

        box.setText("Still flickering today.");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // A valid reply is appended as a third row on the right side, and the input box is cleared
        // afterwards.
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        View reply = row(messages, 2);
        assertTrue(shown(reply, R.id.chat_right_msg_layout));
        assertEquals("Still flickering today.", text(reply, R.id.tv_my_message));
        assertEquals("", box.getText().toString());

        RatingBar rating = chat.findViewById(R.id.ticket_chat_rating);
        // The listener is called directly with fromUser true, as a user's drag on the bar would
        // call it.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 4f, true);
        waitFor(() -> "Thank you for your rating.".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh ticket list reads the rating back from the server. Only the rated ticket in row
        // 0 shows the rating block, with the value 4, while row 1 does not.
        RecyclerView again = electricity(start(TicketActivity.class));
        assertEquals(2, rows(again));
        assertTrue(shown(row(again, 0), R.id.linear_rating));
        assertEquals(4f, ((RatingBar) row(again, 0).findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertFalse(shown(row(again, 1), R.id.linear_rating));
    }

    @Test
    public void openTicketDetailsCanBeClosedAndMoveToTheClosedList() throws Exception {
        signIn(OWNER);
        TicketsAddActivity mine = start(TicketsAddActivity.class);
        RecyclerView open = mine.findViewById(R.id.recy_open_tickets);
        assertEquals(4, rows(open));
        row(open, 1).performClick();
        Intent tap = nextIntent(mine);
        // The detail screen gets the ticket id as a string extra, "6" for the second open row.
        assertEquals("6", tap.getStringExtra("ticketsId"));

        TicketDetailActivity details = start(TicketDetailActivity.class, tap);
        // Details load asynchronously, so the title text is awaited before any field is read.
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.title).equals("Server room breaker trips"));
        View screen = details.getWindow().getDecorView();
        assertEquals("Blue Fin Logistics", text(screen, R.id.company_name));
        assertEquals("Blue Fin reports the server room breaker tripping twice a day.", text(screen, R.id.desc));
        // The day and time fields carry their own separators, so the exact strings, spacing
        // included, are asserted.
        assertEquals("WEDNESDAY  - ", text(screen, R.id.startday_tv));
        assertEquals("FRIDAY", text(screen, R.id.endday_tv));
        assertEquals("10:00 AM  - ", text(screen, R.id.startTime_tv));
        assertEquals("06:00 PM", text(screen, R.id.endTime_tv));
        assertTrue(shown(screen, R.id.linear_ticket_open) && !shown(screen, R.id.linear_ticket_closed));

        // Tapping the open block closes the ticket; the wait passes once the closed block appears,
        // and the open block must then be hidden.
        screen.findViewById(R.id.linear_ticket_open).performClick();
        waitFor(() -> shown(screen, R.id.linear_ticket_closed));
        assertFalse(shown(screen, R.id.linear_ticket_open));

        // Refreshing the my tickets screen moves the ticket: open goes from 4 to 3 rows and closed
        // from 3 to 4, with the closed ticket listed first.
        swipe(mine.findViewById(R.id.open_ticket_swipe));
        waitFor(() -> open.getAdapter().getItemCount() == 3);
        assertEquals("Acme Consulting", text(row(open, 1), R.id.item_open_company_name));
        RecyclerView closed = closedTab(mine);
        waitFor(() -> closed.getAdapter() != null && closed.getAdapter().getItemCount() == 4);
        assertTrue(texts(row(closed, 0)).contains("Blue Fin Logistics"));
    }

    @Test
    public void draggingClosedTicketsToTheEndAddsTheNextPageAndShowingTheTabAgainStartsOver() throws Exception {
        signIn(OWNER);
        // Nine copies of ticket "4" raise the closed count from 3 to 12. The first page shows 10
        // rows and the drag to the end loads the remaining 2.
        addCopies("tickets", "4", 9);
        TicketsAddActivity mine = start(TicketsAddActivity.class);
        RecyclerView closed = closedTab(mine);
        waitForRows(closed, 10);
        dragToEnd(closed);
        waitFor(() -> closed.getAdapter().getItemCount() == 12);

        ViewPager pager = mine.findViewById(R.id.my_tickets_viewpager);
        // Leaving the closed page and coming back reloads it from the first page, so the count
        // drops back to 10 and the seed's first row is on top again.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        waitFor(() -> shownDialog() == null && closed.getAdapter().getItemCount() == 10);
        assertEquals("Acme Consulting", text(row(closed, 0), R.id.item_close_company_name));
    }

    @Test
    public void myTicketsListOpenAndClosedPagesRefreshAndOpenDetails() throws Exception {
        signIn(OWNER);
        TicketsAddActivity mine = start(TicketsAddActivity.class);
        RecyclerView open = mine.findViewById(R.id.recy_open_tickets);
        assertEquals(4, rows(open));
        assertEquals("Acme Consulting", text(row(open, 0), R.id.item_open_company_name));
        assertEquals("Monday to", text(row(open, 0), R.id.start_day_tv_open));
        assertEquals("09:00 AM to", text(row(open, 0), R.id.start_time_tv_open));
        assertEquals("05:00 PM", text(row(open, 0), R.id.end_time_tv_open));
        assertEquals("Blue Fin Logistics", text(row(open, 1), R.id.item_open_company_name));
        // The third open ticket has no days set, so its start-day label stays empty.
        assertEquals("", text(row(open, 2), R.id.start_day_tv_open));

        RecyclerView closed = closedTab(mine);
        assertEquals(3, rows(closed));
        assertEquals("Acme Consulting", text(row(closed, 0), R.id.item_close_company_name));
        assertEquals("Cedar Dental", text(row(closed, 2), R.id.item_close_company_name));
        row(closed, 2).performClick();
        Intent tap = nextIntent(mine);
        assertEquals(TicketDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("7", tap.getStringExtra("ticketsId"));

        // Credentials come from the stored "spuser" preference JSON. The close call for ticket "1"
        // is made synchronously, changing server data while the screen still shows the old lists.
        JSONObject u = new JSONObject(ZenroRenPreference.getUserPreferences(RuntimeEnvironment.getApplication(), "spuser"));
        ZenroRenConstant.retrofitApiInterface().GetCloseModel(u.getString("id"), u.getString("securityHash"),
                u.getString("businessId"), u.getString("roleSlug"), "1").execute();
        swipe(mine.findViewById(R.id.close_ticket_swipe));
        // After the refresh the closed list grows from 3 to 4, and its first row is the ticket
        // just closed.
        waitFor(() -> closed.getAdapter().getItemCount() == 4);
        assertTrue(texts(row(closed, 0)).contains("December 10th"));
    }

    @Test
    public void closingOnAnHttpErrorDismissesTheProgressAndKeepsTheTicketOpen() throws Exception {
        signIn(OWNER);
        TicketDetailActivity details = start(TicketDetailActivity.class, new Intent().putExtra("ticketsId", "6"));
        View screen = details.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.title).equals("Server room breaker trips"));
        // The error answers are turned on only after the details have loaded, so only the close
        // request fails.
        answerWithHttpError();
        screen.findViewById(R.id.linear_ticket_open).performClick();
        waitFor(() -> shownDialog() == null);
        // A failed close hides the progress dialog but leaves the open block visible and the
        // closed block hidden.
        assertTrue(shown(screen, R.id.linear_ticket_open) && !shown(screen, R.id.linear_ticket_closed));
    }

    @Test
    public void aFailedNextPageOfOpenTicketsIsAskedForAgain() throws Exception {
        signIn(OWNER);
        // Nine copies of open ticket "1" give 13 open tickets: 10 on the first page and 3 on the
        // next.
        addCopies("tickets", "1", 9);
        TicketsAddActivity mine = start(TicketsAddActivity.class);
        RecyclerView open = mine.findViewById(R.id.recy_open_tickets);
        // The paging progress bar is not inside the list; it is found in the list's grandparent
        // view.
        View bar = ((View) open.getParent().getParent()).findViewById(R.id.progressBar);
        waitForRows(open, 10);
        answerWithHttpError();
        dragToEnd(open);
        // The failing page request shows the bar at once, and the layout wait then requires it to
        // be hidden again.
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitForLayout(() -> bar.getVisibility() == View.GONE);

        // The app's base URL is pointed back at the backend before the retry, so the next page
        // request can succeed.
        ZenroRenConstant.BASE_URL = backend.baseUrl();
        open.scrollToPosition(0);
        // Scrolling back to the top and running frames lets the list lay out again, so the second
        // drag reaches the end anew and asks for the failed page a second time.
        frames();
        dragToEnd(open);
        waitFor(() -> open.getAdapter().getItemCount() == 13);
    }

    @Test
    public void closedTicketsNextPageKeepsTheListWhereItWas() throws Exception {
        signIn(OWNER);
        addCopies("tickets", "4", 9);
        RecyclerView closed = closedTab(start(TicketsAddActivity.class));
        waitForRows(closed, 10);
        // While the lock is held the next page cannot be answered, so every drag completes first.
        // The check that follows then shows that the late-arriving page did not scroll the list
        // back to its top.
        synchronized (backend) { // the next page arrives only once the drags are over
            dragToEnd(closed);
        }
        waitForLayout(() -> closed.getAdapter().getItemCount() == 12);
        // canScrollVertically(-1) is true only when rows remain above the viewport, meaning the
        // list is not at its first row.
        assertTrue("the list went back to its first row", closed.canScrollVertically(-1));
    }
}
