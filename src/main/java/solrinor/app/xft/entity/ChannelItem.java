package solrinor.app.xft.entity;

import java.io.Serializable;

/** One customer state in the client list's state grid: its id, its label, its place in the order and whether it is selected (1). */
public class ChannelItem implements Serializable {
	/**
	 * Kept fixed so serialized copies still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public int orderId;
	/**
	 * A nullable Integer: null means not set, and 1 means selected.
	 */
	public Integer selected;

	public ChannelItem(int id, String name, int orderId, Integer selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
}
