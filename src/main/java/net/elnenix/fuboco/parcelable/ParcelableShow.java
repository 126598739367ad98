/*
 * Wraps a Show so it can be passed through Android Parcels. It copies all seventeen string fields
 * either from an existing Show or from a Parcel. writeToParcel and readProperty handle the fields
 * in one fixed sequence, and CREATOR uses the Parcel constructor to rebuild an instance from that
 * sequence. Fields outside these seventeen are not copied by either path.
 */
package net.elnenix.fuboco.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import net.elnenix.fuboco.dao.Show;

public class ParcelableShow extends Show implements Parcelable {

    /**
     * Builds the parcelable form from a plain Show. The assignment order here does not affect the
     * parcel layout.
     */
    public ParcelableShow(Show show) {
        super();
        setServerId(show.getServerId());
        setName(show.getName());
        setImage(show.getImage());
        setLargeImage(show.getLargeImage());
        setTitle(show.getTitle());
        setDescription(show.getDescription());
        setParticipants(show.getParticipants());
        setDay(show.getDay());
        setDate(show.getDate());
        setMonth(show.getMonth());
        setVenue(show.getVenue());
        setCategories(show.getCategories());
        setType(show.getType());
        setExternalUrl(show.getExternalUrl());
        setListingAffiliate(show.getListingAffiliate());
        setTiming(show.getTiming());
        setPhoneNumber(show.getPhoneNumber());

    }

    /**
     * Used by CREATOR. It expects a parcel produced by writeToParcel of this class.
     */
    public ParcelableShow(Parcel in) {
        super();
        readProperty(in);
    }

    public ParcelableShow() {
        super();
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them. Inserting a field in only one
     * of the two methods shifts every later value; for example, everything after the insertion
     * would be read one slot off.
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
        setExternalUrl(in.readString());
        setListingAffiliate(in.readString());
        setTiming(in.readString());
        setPhoneNumber(in.readString());
    }

    /**
     * 0: the flattened form contains no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Each getter may return null; Parcel.writeString stores that, and readString restores it
        // as null.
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
        out.writeString(getExternalUrl());
        out.writeString(getListingAffiliate());
        out.writeString(getTiming());
        out.writeString(getPhoneNumber());

    }

    /**
     * Android locates this field by name when unparcelling. createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {

                public ParcelableShow createFromParcel(Parcel in) {

                    return new ParcelableShow(in);
                }

                public ParcelableShow[] newArray(int size) {

                    return new ParcelableShow[size];
                }
            };
}
