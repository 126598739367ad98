/*
 * Makes a SignupRequest parcelable so it can travel between Android components. A copy constructor
 * moves its 13 string properties across. writeToParcel writes them in a fixed order, and the
 * Parcel constructor, called through CREATOR, reads them back in that same order.
 */
package net.elnenix.fuboco.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableSignupRequest extends SignupRequest implements Parcelable {

    public ParcelableSignupRequest() {
    }

    /**
     * Copies each of the 13 properties of a plain SignupRequest, from name through listing
     * affiliate, using the getters and setters.
     */
    public ParcelableSignupRequest(SignupRequest source) {
        this.setName(source.getName());
        this.setEmailAddress(source.getEmailAddress());
        this.setPassword(source.getPassword());
        this.setGender(source.getGender());
        this.setDepartment(source.getDepartment());
        this.setBirthday(source.getBirthday());
        this.setNetwork(source.getNetwork());
        this.setNewCollege(source.getNewCollege());
        this.setCollege(source.getCollege());
        this.setMemberReferralCode(source.getMemberReferralCode());
        this.setSource(source.getSource());
        this.setBuyingAffiliate(source.getBuyingAffiliate());
        this.setListingAffiliate(source.getListingAffiliate());
    }

    /**
     * Called by CREATOR when Android unparcels the object.
     */
    public ParcelableSignupRequest(Parcel in) {
        readProperty(in);
    }

    /**
     * The 13 reads must stay in step with the 13 writes in writeToParcel, because values are
     * matched by position alone. For example, dropping the gender read would load department into
     * gender, and every later field would shift by one.
     */
    private void readProperty(Parcel in) {
        this.setName(in.readString());
        this.setEmailAddress(in.readString());
        this.setPassword(in.readString());
        this.setGender(in.readString());
        this.setDepartment(in.readString());
        this.setBirthday(in.readString());
        this.setNetwork(in.readString());
        this.setNewCollege(in.readString());
        this.setCollege(in.readString());
        this.setMemberReferralCode(in.readString());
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
        // This write order is the parcel layout that readProperty depends on.
        dest.writeString(this.getName());
        dest.writeString(this.getEmailAddress());
        dest.writeString(this.getPassword());
        dest.writeString(this.getGender());
        dest.writeString(this.getDepartment());
        dest.writeString(this.getBirthday());
        dest.writeString(this.getNetwork());
        dest.writeString(this.getNewCollege());
        dest.writeString(this.getCollege());
        dest.writeString(this.getMemberReferralCode());
        dest.writeString(this.getSource());
        dest.writeString(this.getBuyingAffiliate());
        dest.writeString(this.getListingAffiliate());
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances and arrays of them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ParcelableSignupRequest createFromParcel(Parcel source) {
            return new ParcelableSignupRequest(source);// using parcelable
            // constructor
        }

        @Override
        public ParcelableSignupRequest[] newArray(int size) {
            return new ParcelableSignupRequest[size];
        }
    };
}
