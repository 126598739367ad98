/*
 * Lets a MobileStoreRequest travel through Android Parcels. The copy constructor lifts its seven
 * string fields from a plain request. writeToParcel writes them in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package net.elnenix.fuboco.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import net.elnenix.fuboco.domain.MobileStoreRequest;

public class ParcelableMobileStoreRequest extends MobileStoreRequest implements Parcelable {

    /**
     * The copy order here can differ from the parcel order; only readProperty and writeToParcel
     * must agree.
     */
    public ParcelableMobileStoreRequest(MobileStoreRequest mobileStore) {
        super();
        setAvailability(mobileStore.getAvailability());
        setBuyingAffiliate(mobileStore.getBuyingAffiliate());
        setListingAffiliate(mobileStore.getListingAffiliate());
        setCode(mobileStore.getCode());
        setSessionId(mobileStore.getSessionId());
        setCurrency(mobileStore.getCurrency());
        setUnitType(mobileStore.getUnitType());
    }

    public ParcelableMobileStoreRequest(Parcel in) {
        super();
        readProperty(in);
    }

    public ParcelableMobileStoreRequest() {
        super();
    }

    /**
     * Parcel values are positional, so this sequence must match writeToParcel field by field.
     * Swapping currency and sessionId here would silently put the session id into currency.
     */
    private void readProperty(Parcel in) {
        setAvailability(in.readString());
        setBuyingAffiliate(in.readString());
        setListingAffiliate(in.readString());
        setCode(in.readString());
        setCurrency(in.readString());
        setSessionId(in.readString());
        setUnitType(in.readString());
    }

    /**
     * 0 means the written data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Parcel.writeString accepts null, and readString gives null back, so unset fields survive
        // the round trip.
        out.writeString(getAvailability());
        out.writeString(getBuyingAffiliate());
        out.writeString(getListingAffiliate());
        out.writeString(getCode());
        out.writeString(getCurrency());
        out.writeString(getSessionId());
        out.writeString(getUnitType());
       }

    /**
     * Android finds this static field by name to rebuild instances. newArray supplies typed arrays
     * when arrays of this class are read.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {

                public ParcelableMobileStoreRequest createFromParcel(Parcel in) {

                    return new ParcelableMobileStoreRequest(in);
                }

                public ParcelableMobileStoreRequest[] newArray(int size) {

                    return new ParcelableMobileStoreRequest[size];
                }
            };
}
