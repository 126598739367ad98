/*
 * Parses one membership JSON object into fields that only getters expose. Person, affiliate,
 * email, code and active flag are read directly. Optional profile values come from a tags list,
 * where each tag has a name and a values/value array whose first element becomes the value, or an
 * empty string when there is none.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.util.JsonUtils;

public class Membership {

    private String person;
	private String personName;
	private String personImage;
	private String affiliateName;
	private String affiliateCode;
	private String affiliateIcon;
	private String personEmail;
	private String gender;
	private String bday;
	private String department;
	private String code;
	private boolean isActive;
	private String newAffiliate;

    public Membership(JsonNode membershipNode){

        // These keys are required, because get() returns null for an absent key and asText then
        // throws.
        person = membershipNode.get("person").asText();
        personName = membershipNode.get("personName").asText();

        JsonNode image = membershipNode.get("personImage");
        // personImage is optional and stays null when the key is absent.
        if(image != null){
            personImage = image.asText();
        }

        affiliateName = membershipNode.get("affiliateName").asText();
        affiliateCode = membershipNode.get("affiliate").asText();
        affiliateIcon = membershipNode.get("affiliateIcon").asText();
        personEmail = membershipNode.get("personEmail").asText();
        code = membershipNode.get("code").asText();
        // asBoolean also accepts the text "true"; other non-boolean values give false.
        isActive = membershipNode.get("active").asBoolean();

        // Tags are optional. Gender, birthday, department and newAffiliate stay null when no tag
        // supplies them, and become an empty string when a matching tag has no value.
        JsonNode tags = membershipNode.get("tags");

        if (tags != null) {

            Log.d("JSonNode for membership : ", tags.toString());
            
            JsonNode tagN = tags.get("tag");
            if(tagN != null) {
                Iterator<JsonNode> tagIt;

                // a single tag comes as an object rather than an array
                if(tagN.isArray()) {
                    tagIt = tagN.iterator();
                } else {
                    List<JsonNode> list = new ArrayList<JsonNode>();
                    list.add(tagN);
                    tagIt = list.iterator();
                }

                // Tags are matched by exact, case-sensitive name and unknown names are skipped. A
                // later tag with the same name overwrites an earlier one.
                while (tagIt.hasNext()) {
                    JsonNode tag = tagIt.next();
                    // Each tag must have a name field, or get() returns null and the comparison
                    // throws.
                    if (tag.get("name").asText().equals("gender")) {
                        gender = JsonUtils.getFirstNodeInArray(tag, "values/value") != null ?
                                JsonUtils.getFirstNodeInArray(tag, "values/value").asText() : "";
                    } else if (tag.get("name").asText().equals("birthday")) {
                        bday = JsonUtils.getFirstNodeInArray(tag, "values/value") != null ?
                                JsonUtils.getFirstNodeInArray(tag, "values/value").asText() : "";
                    } else if (tag.get("name").asText().equals("department")) {
                        department = JsonUtils.getFirstNodeInArray(tag, "values/value") != null ?
                                JsonUtils.getFirstNodeInArray(tag, "values/value").asText() : "";
                    } else if (tag.get("name").asText().equals("newAffiliate")) {
                        newAffiliate = JsonUtils.getFirstNodeInArray(tag, "values/value") != null ?
                                JsonUtils.getFirstNodeInArray(tag, "values/value").asText() : "";
                    } else if (tag.get("name").asText().equals("College")) {
                        // Both newAffiliate and College write the same field, so the later tag
                        // wins. For example, newAffiliate=A followed by College=B leaves B.
                        newAffiliate = JsonUtils.getFirstNodeInArray(tag, "values/value") != null ?
                                JsonUtils.getFirstNodeInArray(tag, "values/value").asText() : "";
                    }
                }
            }
        }
	}

	public String getPerson() {
		return person;
	}

	public String getPersonName() {
		return personName;
	}

	public String getPersonImage() {
		return personImage;
	}

	public String getAffiliateCode() {
		return affiliateCode;
	}

	public String getAffiliateName() {
		return affiliateName;
	}

	public String getAffiliateIcon() {
		return affiliateIcon;
	}

	public String getPersonEmail() {
		return personEmail;
	}

	public String getGender() {
		return gender;
	}
	
	public String getBirthday() {
		return bday;
	}
    
	public String getDepartment() {
        return department;
	}

	public String getCode() {
		return code;
	}

	public boolean isActive() {
		return isActive;
	}

	public String getNewAffiliate() {
		return newAffiliate;
	}

}
