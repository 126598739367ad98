/*
 * Holds a person's id, name, postal address, e-mail address and phone number, parsed once from a
 * JSON node in the constructor and then exposed read-only through getters.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

public class Person {
    private String personId;
    private String personName;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String pincode;
    private String emailAddress;
    private String phoneNumber;


    public Person(JsonNode personNode) {
        try {

            Log.d("Person", "person node :: " + personNode);
            personId = personNode.get("@id").asText();
            personName = personNode.get("name").asText();
            // Unlike get, path returns a missing-node object rather than null when "address" is
            // absent, so the has() checks below work on it without a null check.
            JsonNode addressNode = personNode.path("address");
            Log.d("Person", "address node :: " + addressNode);
            // The address fields are filled only when both "address" and "address2" exist. Once
            // they do, city, state, country and "postalCode" must also be present.
            if(addressNode.has("address") && addressNode.has("address2"))
            {
                address1 = addressNode.get("address").asText();
                address2 = addressNode.get("address2").asText();
                city = addressNode.get("city").asText();
                state = addressNode.get("state").asText();
                country = addressNode.get("country").asText();
                pincode = addressNode.get("postalCode").asText();
            }
            // E-mail and phone are optional; each stays null when its key is absent.
            if(personNode.get("emailAddress") != null){
                emailAddress = personNode.get("emailAddress").asText();
            }
            if(personNode.get("phone") != null){
                phoneNumber = personNode.get("phone").asText();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPincode() {
        return pincode;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
