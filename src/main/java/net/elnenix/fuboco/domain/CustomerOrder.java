/*
 * Plain holder for an order's display values, all kept as strings with no parsing or checks.
 */
package net.elnenix.fuboco.domain;

public class CustomerOrder {

	private String order;
	private String price;
	private String icon;
	private String owner;
	private String date;
	private String image;

	public CustomerOrder() {

	}

	public void setOrder(String value) {
		this.order = value;
	}

	public String getOrder() {
		return this.order;
	}

	public void setPrice(String value) {
		this.price = value;
	}

	public String getPrice() {
		return this.price;
	}

	/**
	 * The owner and date setters are named setowner and setdate in lowercase while their getters
	 * are capitalized, so callers must use these exact names.
	 */
	public void setowner(String value) {
		this.owner = value;
	}

	public String getOwner() {
		return this.owner;
	}

	public void setdate(String value) {
		this.date = value;
	}

	public String getDate() {
		return this.date;
	}

	public void setIcon(String value) {
		this.icon = value;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setImage(String value) {
		this.image = value;
	}

	public String getImage() {
		return this.image;
	}

}
