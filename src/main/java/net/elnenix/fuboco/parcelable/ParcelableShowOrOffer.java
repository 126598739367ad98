/*
 * Wraps a ShowOrOffer so it can be passed through Android Parcels. It carries eighteen string
 * fields: the seventeen used by ParcelableShow plus price. The copy constructor takes them from an
 * existing object, and writeToParcel and readProperty share one fixed field order. CREATOR
 * rebuilds instances through the Parcel constructor. listingAffiliate comes before externalUrl
 * here, the reverse of ParcelableShow, so the parcels of the two classes are laid out differently.
 */
package net.elnenix.fuboco.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import net.elnenix.fuboco.dao.ShowOrOffer;

public class ParcelableShowOrOffer extends ShowOrOffer implements Parcelable {

    /**
     * Copies every field, including price, from a plain ShowOrOffer. The order here is independent
     * of the parcel layout.
     */
    public ParcelableShowOrOffer(ShowOrOffer showOrOffer) {
        super();
        setServerId(showOrOffer.getServerId());
        setName(showOrOffer.getName());
        setImage(showOrOffer.getImage());
        setLargeImage(showOrOffer.getLargeImage());
        setTitle(showOrOffer.getTitle());
        setDescription(showOrOffer.getDescription());
        setParticipants(showOrOffer.getParticipants());
        setDay(showOrOffer.getDay());
        setDate(showOrOffer.getDate());
        setMonth(showOrOffer.getMonth());
        setVenue(showOrOffer.getVenue());
        setCategories(showOrOffer.getCategories());
        setType(showOrOffer.getType());
        setListingAffiliate(showOrOffer.getListingAffiliate());
        setExternalUrl(showOrOffer.getExternalUrl());
        setTiming(showOrOffer.getTiming());
        setPhoneNumber(showOrOffer.getPhoneNumber());
        setPrice(showOrOffer.getPrice());
    }

    /**
     * Expects a parcel written by this class's writeToParcel. A ParcelableShow parcel has one
     * string fewer and a different order.
     */
    public ParcelableShowOrOffer(Parcel in) {
        super();
        readProperty(in);
    }

   public ParcelableShowOrOffer() {
        super();
    }

    /**
     * This order must mirror writeToParcel exactly. With price last, dropping it from only one
     * side would leave an unread string or read past the written data.
     */
    private void readProperty(Parcel in) {
        setServerId(in.readString());
        setName(in.readString());
        setImage(in.readString());
        setLargeImage(in.readString());
        setTitle(in.readString());
        setDescription(in.readString());
        setParticipants(in.readString());
        setDay(in.readString());
        setDate(in.readString());
        setMonth(in.readString());
        setVenue(in.readString());
        setCategories(in.readString());
        setType(in.readString());
        setListingAffiliate(in.readString());
        setExternalUrl(in.readString());
        setTiming(in.readString());
        setPhoneNumber(in.readString());
        setPrice(in.readString());
    }

    /**
     * 0: no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Null getters are written as null strings and read back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getServerId());
        out.writeString(getName());
        out.writeString(getImage());
        out.writeString(getLargeImage());
        out.writeString(getTitle());
        out.writeString(getDescription());
        out.writeString(getParticipants());
        out.writeString(getDay());
        out.writeString(getDate());
        out.writeString(getMonth());
        out.writeString(getVenue());
        out.writeString(getCategories());
        out.writeString(getType());
        out.writeString(getListingAffiliate());
        out.writeString(getExternalUrl());
        out.writeString(getTiming());
        out.writeString(getPhoneNumber());
        // Price is written last, so it is the final readString in readProperty as well.
        out.writeString(getPrice());
    }

    /**
     * Android reads this static field by name to create instances and typed arrays.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {

                public ParcelableShowOrOffer createFromParcel(Parcel in) {

                    return new ParcelableShowOrOffer(in);
                }

                public ParcelableShowOrOffer[] newArray(int size) {

                    return new ParcelableShowOrOffer[size];
                }
            };
}
