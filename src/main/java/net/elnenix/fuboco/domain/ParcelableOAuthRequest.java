/*
 * Makes an OAuthRequest parcelable. The copy constructor moves six string properties across,
 * writeToParcel writes them in a fixed order, and the Parcel constructor reads them back in that
 * order through CREATOR.
 */
package net.elnenix.fuboco.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableOAuthRequest extends OAuthRequest implements Parcelable {


    public ParcelableOAuthRequest() {
    }

    /**
     * Copies the six properties of a plain OAuthRequest so it can be passed through a Bundle or
     * Intent.
     */
    public ParcelableOAuthRequest(OAuthRequest source) {
        this.setEmailAddress(source.getEmailAddress());
        this.setProvider(source.getProvider());
        this.setAccessToken(source.getAccessToken());
        this.setSource(source.getSource());
        this.setBuyingAffiliate(source.getBuyingAffiliate());
        this.setListingAffiliate(source.getListingAffiliate());
    }

    public ParcelableOAuthRequest(Parcel in) {
        readProperty(in);
    }

    /**
     * The read order must stay the same as the write order in writeToParcel. Parcels carry no
     * field names, so a mismatch silently puts values in the wrong fields.
     */
    private void readProperty(Parcel in) {
        this.setEmailAddress(in.readString());
        this.setProvider(in.readString());
        this.setAccessToken(in.readString());
        this.setSource(in.readString());
        this.setBuyingAffiliate(in.readString());
        this.setListingAffiliate(in.readString());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getEmailAddress());
        dest.writeString(this.getProvider());
        dest.writeString(this.getAccessToken());
        dest.writeString(this.getSource());
        dest.writeString(this.getBuyingAffiliate());
        dest.writeString(this.getListingAffiliate());
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances and arrays of them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ParcelableOAuthRequest createFromParcel(Parcel source) {
            return new ParcelableOAuthRequest(source);// using parcelable
            // constructor
        }

        @Override
        public ParcelableOAuthRequest[] newArray(int size) {
            return new ParcelableOAuthRequest[size];
        }
    };
}
