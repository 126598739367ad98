/*
 * Wraps a BuyRequest so Android can pass it between components as a Parcelable. The 18 string
 * fields are written in a fixed order by writeToParcel and read back in the same order by the
 * Parcel constructor, which CREATOR calls.
 */
package net.elnenix.fuboco.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBuyRequest extends BuyRequest implements Parcelable {

    public ParcelableBuyRequest() {
    }

    /**
     * Builds a parcelable copy of a plain BuyRequest by moving each of its 18 properties across
     * through the getters and setters, so it can go into an Intent or Bundle.
     */
    public ParcelableBuyRequest(BuyRequest source) {
        this.setAmount(source.getAmount());
        this.setCurrency(source.getCurrency());
        this.setUnitCode(source.getUnitCode());
        this.setAvailability(source.getAvailability());
        this.setPaymentGateway(source.getPaymentGateway());
        this.setOtherInfo(source.getOtherInfo());
        this.setContactName(source.getContactName());
        this.setPhoneNumber(source.getPhoneNumber());
        this.setAddress(source.getAddress());
        this.setAddress2(source.getAddress2());
        this.setCity(source.getCity());
        this.setState(source.getState());
        this.setCountry(source.getCountry());
        this.setPincode(source.getPincode());
        this.setSource(source.getSource());
        this.setBuyingAffiliate(source.getBuyingAffiliate());
        this.setListingAffiliate(source.getListingAffiliate());
        this.setSessionId(source.getSessionId());
    }

    /**
     * Called by CREATOR.createFromParcel to rebuild the request from a Parcel that writeToParcel
     * produced.
     */
    public ParcelableBuyRequest(Parcel in) {
        readProperty(in);
    }

    /**
     * Parcel values carry no names, so reads must follow writeToParcel's order exactly. Adding,
     * removing or swapping a field on one side without the other shifts every later value into the
     * wrong property.
     */
    private void readProperty(Parcel in) {
        this.setAmount(in.readString());
        this.setCurrency(in.readString());
        this.setUnitCode(in.readString());
        this.setAvailability(in.readString());
        this.setPaymentGateway(in.readString());
        this.setOtherInfo(in.readString());
        this.setContactName(in.readString());
        this.setPhoneNumber(in.readString());
        this.setAddress(in.readString());
        this.setAddress2(in.readString());
        this.setCity(in.readString());
        this.setState(in.readString());
        this.setCountry(in.readString());
        this.setPincode(in.readString());
        this.setSource(in.readString());
        this.setBuyingAffiliate(in.readString());
        this.setListingAffiliate(in.readString());
        this.setSessionId(in.readString());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that readProperty depends on.
        dest.writeString(this.getAmount());
        dest.writeString(this.getCurrency());
        dest.writeString(this.getUnitCode());
        dest.writeString(this.getAvailability());
        dest.writeString(this.getPaymentGateway());
        dest.writeString(this.getOtherInfo());
        dest.writeString(this.getContactName());
        dest.writeString(this.getPhoneNumber());
        dest.writeString(this.getAddress());
        dest.writeString(this.getAddress2());
        dest.writeString(this.getCity());
        dest.writeString(this.getState());
        dest.writeString(this.getCountry());
        dest.writeString(this.getPincode());
        dest.writeString(this.getSource());
        dest.writeString(this.getBuyingAffiliate());
        dest.writeString(this.getListingAffiliate());
        dest.writeString(this.getSessionId());
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels the object; newArray
     * lets it build typed arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ParcelableBuyRequest createFromParcel(Parcel source) {
            return new ParcelableBuyRequest(source);// using parcelable
            // constructor
        }

        @Override
        public ParcelableBuyRequest[] newArray(int size) {
            return new ParcelableBuyRequest[size];
        }
    };
}
