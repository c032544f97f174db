/*
 * Covers the notifications screen, a ViewPager with a ticket tab and an announcements tab, each a
 * RecyclerView filled from the backend, plus the announcement detail screen. The tests check that
 * announcements load only when their tab is shown and that rows open chat or detail with the right
 * extras. They also check that dragging to the end appends a page without jumping to the top, that
 * an empty last page hides the bar, that reselecting or recreating reloads the first page, and
 * that a failed refresh clears the ticket rows.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenroren.superadmin.view.activities.NotificationDetailActivity;
import com.zenroren.superadmin.view.activities.NotificationsActivity;
import com.zenroren.superadmin.view.activities.TicketChatActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Notifications (ticket and announcement tabs), announcement detail. */
public class NotificationsTest extends AppTestSupport {

    private NotificationsActivity openAnnouncementsTab() {
        NotificationsActivity screen = start(NotificationsActivity.class);
        ((ViewPager) screen.findViewById(R.id.notification_viewpager)).setCurrentItem(1);
        idle();
        return screen;
    }

    @Test
    public void ticketTabListsNotificationsAndAnnouncementTabLoadsWhenShown() throws Exception {
        signIn(OWNER);
        NotificationsActivity screen = start(NotificationsActivity.class);
        RecyclerView tickets = screen.findViewById(R.id.recy_notification);
        // The signed-in owner sees seven ticket rows, checked here by the order of the first two.
        assertEquals(7, rows(tickets));
        assertEquals("Acme Consulting\nFlickering lights in meeting room\n", texts(row(tickets, 0)));
        assertEquals("Blue Fin Logistics\nServer room breaker trips\n", texts(row(tickets, 1)));
        RecyclerView announcements = screen.findViewById(R.id.recy_announcement_notification);
        // The announcements list has no adapter until its tab becomes current, which shows it
        // loads lazily.
        assertNull("announcements load before their tab is shown", announcements.getAdapter());

        row(tickets, 1).performClick();
        Intent chat = nextIntent(screen);
        assertEquals(TicketChatActivity.class.getName(), chat.getComponent().getClassName());
        // The row at index 1 carries ticket id 6, passed to the chat screen as ticketsId.
        assertEquals("6", chat.getStringExtra("ticketsId"));

        ((ViewPager) screen.findViewById(R.id.notification_viewpager)).setCurrentItem(1);
        idle();
        assertEquals(4, rows(announcements));
        assertEquals("Harbor Tower\nHoliday opening hours\n", texts(row(announcements, 0)));
        assertEquals("Park Plaza\nElevator maintenance\n", texts(row(announcements, 3)));
        row(announcements, 3).performClick();
        Intent detail = nextIntent(screen);
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the building id and title as string extras.
        assertEquals("2", detail.getStringExtra("buildingId"));
        assertEquals("Elevator maintenance", detail.getStringExtra("title"));
    }

    @Test
    public void draggingAnnouncementsToTheEndAddsTheNextPageAndShowingTheTabAgainStartsOver() throws Exception {
        signIn(OWNER);
        // Nine extra copies raise the announcements from 4 to 13, a first page of 10 and a second
        // of 3.
        addCopies("announcements", "3", 9);
        NotificationsActivity screen = openAnnouncementsTab();
        RecyclerView announcements = screen.findViewById(R.id.recy_announcement_notification);
        waitForRows(announcements, 10);
        dragToEnd(announcements);
        waitFor(() -> announcements.getAdapter().getItemCount() == 13);
        assertEquals("Harbor Tower\nHoliday opening hours\n", texts(row(announcements, 0)));

        ViewPager pager = screen.findViewById(R.id.notification_viewpager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        // Switching away and back starts over from the first page, so the count returns to 10 once
        // the loading dialog is gone.
        waitFor(() -> shownDialog() == null && announcements.getAdapter().getItemCount() == 10);
    }

    @Test
    public void announcementRowOpensItsDetail() throws Exception {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            signIn(COMPANY);
            NotificationsActivity screen = openAnnouncementsTab();
            RecyclerView announcements = screen.findViewById(R.id.recy_announcement_notification);
            // The company user sees three announcements; the US locale makes the date text on the
            // detail screen match.
            assertEquals(3, rows(announcements));
            row(announcements, 2).performClick();
            NotificationDetailActivity detail = start(NotificationDetailActivity.class, nextIntent(screen));
            String shown = texts(detail.getWindow().getDecorView());
            assertTrue(shown, shown.contains("Parking spots renewed\n"));
            assertTrue(shown, shown.contains("December 12th, Saturday\n"));
            assertTrue(shown, shown.contains("Your two parking spots have been renewed for 2027.\n"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void theNextPageIsAddedWithoutJumpingToTheTopAndAnEmptyLastPageHidesTheBar() throws Exception {
        signIn(OWNER);
        addCopies("announcements", "3", 9);
        NotificationsActivity screen = openAnnouncementsTab();
        RecyclerView announcements = screen.findViewById(R.id.recy_announcement_notification);
        // The progress bar sits two parents above the list.
        View bar = ((View) announcements.getParent().getParent()).findViewById(R.id.progressBar);
        waitForRows(announcements, 10);
        synchronized (backend) { // the page comes once the drag is over
            dragToEnd(announcements);
        }
        waitFor(() -> announcements.getAdapter().getItemCount() == 13);
        frames();
        // After the 3 new rows arrive, the first visible position stays above 0, so the list did
        // not jump back to its top.
        assertTrue(((LinearLayoutManager) announcements.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // A second drag asks for a page past the 13 rows; the bar shows at once, hides when the
        // empty answer arrives, and the count stays at 13.
        dragToEnd(announcements);
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitForLayout(() -> bar.getVisibility() == View.GONE);
        assertEquals(13, announcements.getAdapter().getItemCount());
    }

    @Test
    public void announcementsTabSelectedBeforeThePagerIsLaidOutLoadsOnceAttachedAndOnceWhenRecreated() throws Exception {
        signIn(OWNER);
        // The tab is chosen after create but before start and resume, while the pager is not yet
        // laid out. The list must still fill with four rows once attached and again after
        // recreate, and no loading dialog may stay showing.
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class).create();
        ((ViewPager) controller.get().findViewById(R.id.notification_viewpager)).setCurrentItem(1);
        controller.start().resume().visible();
        assertEquals(4, rows(controller.get().findViewById(R.id.recy_announcement_notification)));

        controller.recreate();
        assertEquals(4, rows(controller.get().findViewById(R.id.recy_announcement_notification)));
        waitForLayout(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void ticketTabKeepsItsPlaceOnTheNextPageAndAFailedRefreshLeavesNoStaleRows() throws Exception {
        signIn(OWNER);
        // Nine ticket copies give 16 rows in total: 7 + 9, with 10 in the first page.
        addCopies("tickets", "1", 9);
        NotificationsActivity screen = start(NotificationsActivity.class);
        RecyclerView tickets = screen.findViewById(R.id.recy_notification);
        waitForRows(tickets, 10);
        synchronized (backend) { // the next page arrives only once the drags are over
            dragToEnd(tickets);
        }
        waitForLayout(() -> tickets.getAdapter().getItemCount() == 16);
        // Being able to scroll up after the append shows the list kept its scrolled place.
        assertTrue("the list went back to its first row", tickets.canScrollVertically(-1));

        // With HTTP errors, a swipe refresh must end with its dialog gone and no rows left, rather
        // than keeping the old list.
        answerWithHttpError();
        swipe(screen.findViewById(R.id.notification_swipe));
        waitFor(() -> shownDialog() == null);
        frames();
        assertEquals(0, tickets.getChildCount());
    }
}
