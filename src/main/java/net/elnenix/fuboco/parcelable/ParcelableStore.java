/*
 * Wraps a Store so it can be passed through Android Parcels. It copies ten string fields either
 * from an existing Store or from a Parcel. writeToParcel and readProperty keep the same field
 * sequence, and CREATOR rebuilds instances through the Parcel constructor. Fields of Store not
 * listed here are not carried across.
 */
package net.elnenix.fuboco.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import net.elnenix.fuboco.dao.Store;

public class ParcelableStore extends Store implements Parcelable {

    /**
     * The copy order is free; only the read and write sequences must agree with each other.
     */
    public ParcelableStore(Store store) {
        super();
        setName(store.getName());
        setImage(store.getImage());
        setAddress(store.getAddress());
        setCity(store.getCity());
        setCountry(store.getCountry());
        setLatLong(store.getLatLong());
        setPostalCode(store.getPostalCode());
        setPhone(store.getPhone());
        setDesciption(store.getDesciption());
        setListingAffiliate(store.getListingAffiliate());
    }

    public ParcelableStore(Parcel in) {
        super();
        readProperty(in);
    }

    public ParcelableStore() {
        super();
    }

    /**
     * Must match writeToParcel one to one. For example, reading city before address would swap
     * their values without any error.
     */
    private void readProperty(Parcel in) {
        setName(in.readString());
        setImage(in.readString());
        setAddress(in.readString());
        setCity(in.readString());
        setCountry(in.readString());
        setLatLong(in.readString());
        setPostalCode(in.readString());
        setPhone(in.readString());
        setDesciption(in.readString());
        setListingAffiliate(in.readString());
     }

    /**
     * 0: the data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Parcel.writeString handles null, so missing store details come back as null.
        out.writeString(getName());
        out.writeString(getImage());
        out.writeString(getAddress());
        out.writeString(getCity());
        out.writeString(getCountry());
        out.writeString(getLatLong());
        out.writeString(getPostalCode());
        out.writeString(getPhone());
        out.writeString(getDesciption());
        out.writeString(getListingAffiliate());
     }

    /**
     * Android looks up this field by name to unparcel Store objects and to allocate typed arrays.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {

                public ParcelableStore createFromParcel(Parcel in) {

                    return new ParcelableStore(in);
                }

                public ParcelableStore[] newArray(int size) {

                    return new ParcelableStore[size];
                }
            };
}
