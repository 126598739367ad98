/*
 * Builds Notification objects from the task entries of a notifications response, taking affiliate
 * and type from each task and title, name, message and source from its taskParameters name and
 * value pairs.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.dao.Notification;
import net.elnenix.fuboco.util.JsonUtils;

public class Notifications {

	private List<Notification> notifications = new ArrayList<Notification>();

	public Notifications(JsonNode notificationsNode) {

		// Read the tasks
		try {

			// An exception raised while parsing, such as from a missing affiliate, type or
			// taskParameters field, is caught below; notifications added before it stay in the
			// list and the rest are dropped.
			Iterator<JsonNode> notificationArr = JsonUtils.getNodes(
					notificationsNode, "task");
			while (notificationArr.hasNext()) {
				JsonNode notificationNode = notificationArr.next();
				Notification notification = new Notification();
				notification.setAffiliate(notificationNode.get("affiliate")
						.asText());
				notification.setType(notificationNode.get("type").asText());
				// Get the task props
				Iterator<JsonNode> taskParameters = notificationNode.get(
						"taskParameters").iterator();
				while (taskParameters.hasNext()) {
					JsonNode taskParameter = taskParameters.next();
					JsonNode listnode = taskParameter.get("name");
					// Names here are capitalized, unlike in MyListings, and matched
					// case-sensitively; other names are skipped.
					if (listnode != null && listnode.asText().equals("Title"))
						notification.setTitle(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("Name"))
						notification.setName(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("Message"))
						notification
								.setMessage(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("Source"))
						notification.setSource(taskParameter.get("value").asText());
				}
				notifications.add(notification);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Notification> getNotifications() {
		return notifications;
	}
}
