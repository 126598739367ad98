/*
 * Loads the order listings for a LoginInfo, sorts them newest date first, hands them with the
 * string "Order" to the shared MyListingModel and posts success or failure on the default
 * EventBus. A class-wide counter gives each instance an id, and onRun works only for the most
 * recently constructed one. executeCall fills myListing, and onRun reads it back through
 * getServiceResponse after super.onRun; unlike most of the other fetch jobs, no trigger event is
 * posted first.
 */
package net.elnenix.fuboco.jobs;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.controllers.ServiceException;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.MyListing;
import net.elnenix.fuboco.dao.MyListingModel;
import net.elnenix.fuboco.events.FailedFetchedMyordersEvent;
import net.elnenix.fuboco.events.FetchedMyordersEvent;

public class FetchMyOrdersJob extends BaseJob<List<MyListing>> {
    private static final AtomicInteger JOB_COUNTER = new AtomicInteger(0);
    private final int id;
    private List<MyListing> myListing;
    private LoginInfo loginInfo;

    public FetchMyOrdersJob(
            LoginInfo loginInfoArg,
            SharedPreferences sharedPreferencesArg) {
        super(sharedPreferencesArg, "fetch-myorders");
        // Increments the counter shared by all instances, so a later FetchMyOrdersJob makes this
        // one's onRun skip its work.
        id = JOB_COUNTER.incrementAndGet();
        loginInfo = loginInfoArg;
        myListing = null;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void executeCall() throws Throwable {
        // Stores the listing list that onRun later sorts; it stays null until this runs.
        myListing = ServiceController.getInstance().loadMyOrders(loginInfo);
    }

    @Override
    public List<MyListing> getServiceResponse() {
        return myListing;
    }

    @Override
    public void onRun() throws Throwable {
        // Only the most recently created job of this type does any work
        if (id == JOB_COUNTER.get()) {
            try {
                super.onRun();
                List<MyListing> myListings = getServiceResponse();
                MyListingModel myListingModel = MyListingModel.getInstance();
                // Sorts in place by getDate ascending; the reverse below flips it, so for dates 1,
                // 3, 2 the order handed to the model is 3, 2, 1, and listings with equal dates end
                // up in the reverse of their stable sorted order.
                Collections.sort(myListings, new Comparator<MyListing>() {
                    @Override
                    public int compare(MyListing myListing1, MyListing myListing2) {
                        return myListing1.getDate().compareTo(myListing2.getDate());
                    }
                });
                Collections.reverse(myListings);
                myListingModel.insertOrReplaceAll("Order", myListings);
                EventBus.getDefault().post(new FetchedMyordersEvent());
                return;
            } catch (ServiceException serviceExceptionArg) {
                EventBus.getDefault().post(new FailedFetchedMyordersEvent());
            }
            return;
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwableArg) {
        // Returns false for every throwable.
        return false;
    }
}
