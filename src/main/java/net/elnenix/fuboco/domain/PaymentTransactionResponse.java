/*
 * Turns a payment transaction JSON node into a PaymentTransaction. The constructor fills it from
 * the node's attributes, its "homogeneousUnit" child and its "credit" child, and getTransaction
 * returns the filled object.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import net.elnenix.fuboco.dao.PaymentTransaction;
import net.elnenix.fuboco.util.JsonUtils;

public class PaymentTransactionResponse {
    private PaymentTransaction tx = new PaymentTransaction();

    public PaymentTransactionResponse(JsonNode txNode) {
        Log.d("PaymentTxnResponse", "Json Node :: " + txNode);
        // The approval flag and confirmation id are read from keys that start with "@".
        tx.setApproved(txNode.get("@approved").asText());
        tx.setConfirmationId(txNode.get("@confirmationId").asText());

        // The node must have a "homogeneousUnit" child; its id becomes the server id, and its
        // "listedBy" value becomes the affiliate name.
        JsonNode homogeneousUnit = txNode.get("homogeneousUnit");
        tx.setServerId(homogeneousUnit.get("id").asText());
        tx.setName(homogeneousUnit.get("name").asText());
        tx.setAffiliateCode(homogeneousUnit.get("affiliate").asText());
        tx.setCode(homogeneousUnit.get("code").asText());
        tx.setAffiliateName(homogeneousUnit.get("listedBy").asText());

        JsonNode imageCapNode = JsonUtils.getFirstNodeInArray(homogeneousUnit, "imageCaptions/imageCaption");
        // The image is left unset when there is no caption node. It is set to null when the first
        // caption has no "largeImageUrl".
        if (imageCapNode != null) {
            String image = null;
            if(imageCapNode.get("largeImageUrl") != null){
                image = imageCapNode.get("largeImageUrl").asText();
            }
            tx.setImage(image);
        }

        JsonNode credit = txNode.get("credit");
        // The price is the "amount" text inside the required "credit" node.
        tx.setPrice(credit.get("amount").asText());

    }

    public PaymentTransaction getTransaction() {
        Log.d("PaymentTxnResponse", "inside getTransaction :: " + tx);
        return tx;
    }
}
