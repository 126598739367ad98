/*
 * Maps a pending transaction JSON node onto a PendingTransaction. It reads the id, confirmation
 * code and timestamp, then optional details from "basicUnit" and from
 * "tradingResponse/homogeneousUnit".
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import net.elnenix.fuboco.dao.PendingTransaction;

public class PendingTransactionResponse {
    private PendingTransaction tx = new PendingTransaction();

    public PendingTransactionResponse(JsonNode txNode) {
        Log.d("PendingTxnResponse", "Json Node :: " + txNode);
        tx.setServerId(txNode.get("id").asText());
        tx.setCode(txNode.get("confirmationCode").asText());
        tx.setDate(txNode.get("timestamp").asText());

        JsonNode basicUnit = txNode.get("basicUnit");
        // With no "basicUnit", the title and image stay unset; the image is also skipped when that
        // field is absent.
        if (basicUnit != null) {
            tx.setTitle(basicUnit.get("title").asText());
            String image;
            if (basicUnit.get("image") != null) {
                image = basicUnit.get("image").asText();
                tx.setImage(image);
            }
        }
        // A "tradingResponse" node is required; only its "homogeneousUnit" child is optional.
        JsonNode tradingResponseNode = txNode.get("tradingResponse");
        JsonNode homogeneousUnit = tradingResponseNode.get("homogeneousUnit");
        if (homogeneousUnit != null) {
            // Each missing message field becomes an empty string rather than null.
            tx.setNotificationMessage(homogeneousUnit.get("notificationMessage") != null ? homogeneousUnit.get("notificationMessage").asText() : "");
            tx.setOfferText(homogeneousUnit.get("offerText") != null ? homogeneousUnit.get("offerText").asText() : "");
        }

    }

    public PendingTransaction getTransaction() {
        Log.d("PendingTxnResponse", "inside getTransaction :: " + tx);
        return tx;
    }
}
