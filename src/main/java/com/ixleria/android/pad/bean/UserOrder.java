/*
 * An order parcelled between Android components: writeToParcel and the private Parcel constructor
 * move fourteen fields in one fixed order, and CREATOR rebuilds orders from that stream. Strings
 * pass through ParcelUtils and products through Parcel's typed-list calls with Product.CREATOR.
 */
package com.ixleria.android.pad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.android.pad.tools.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *    订单：mOrderState为0表示未支付；isComposeOrder为"true"时为组合订单，支付方式取com_*
 */
public class UserOrder implements Parcelable {

	private String orderId;
	private String orderTime;
	private String payTime;
	private float amount;
	private String orderStateName;
	private int mOrderState;
	private int mOrderStateId2;
	private String isComposeOrder;
	private int com_payWayId;
	private String com_paywayName;
	private int payWayId;
	/**
	 * payWayId and mPayWayId are separate fields, each parcelled on its own.
	 */
	private int mPayWayId;
	private String paywayName;
	private ArrayList<Product> products;

	/**
	 * Leaves every field at its default: null strings and list, zero numbers.
	 */
	public UserOrder() {
	}

	/**
	 * Reads must mirror writeToParcel exactly; adding, removing or reordering a field on one side
	 * without the other shifts every later read and corrupts the rest of the order.
	 */
	private UserOrder(Parcel source) {
		orderId = ParcelUtils.readStringFromParcel(source);
		orderTime = ParcelUtils.readStringFromParcel(source);
		payTime = ParcelUtils.readStringFromParcel(source);
		amount = source.readFloat();
		orderStateName = ParcelUtils.readStringFromParcel(source);
		mOrderState = source.readInt();
		mOrderStateId2 = source.readInt();
		isComposeOrder = ParcelUtils.readStringFromParcel(source);
		com_payWayId = source.readInt();
		com_paywayName = ParcelUtils.readStringFromParcel(source);
		payWayId = source.readInt();
		mPayWayId = source.readInt();
		paywayName = ParcelUtils.readStringFromParcel(source);
		// A null list written by writeTypedList comes back null here, not as an empty list.
		products = source.createTypedArrayList(Product.CREATOR);
	}

	/**
	 * Zero: no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, orderId);
		ParcelUtils.writeStringToParcel(dest, orderTime);
		ParcelUtils.writeStringToParcel(dest, payTime);
		// amount is a float, so it travels as a 32-bit value and decimal amounts carry float
		// rounding.
		dest.writeFloat(amount);
		ParcelUtils.writeStringToParcel(dest, orderStateName);
		dest.writeInt(mOrderState);
		dest.writeInt(mOrderStateId2);
		ParcelUtils.writeStringToParcel(dest, isComposeOrder);
		dest.writeInt(com_payWayId);
		ParcelUtils.writeStringToParcel(dest, com_paywayName);
		dest.writeInt(payWayId);
		dest.writeInt(mPayWayId);
		ParcelUtils.writeStringToParcel(dest, paywayName);
		dest.writeTypedList(products);
	}

	public static final Parcelable.Creator<UserOrder> CREATOR = new Creator<UserOrder>() {

		@Override
		public UserOrder createFromParcel(Parcel source) {
			return new UserOrder(source);
		}

		@Override
		public UserOrder[] newArray(int size) {
			return new UserOrder[size];
		}
	};

	public String getOrderId() {
		return orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public float getAmount() {
		return amount;
	}

	public String getOrderStateName() {
		return orderStateName;
	}

	public int getmOrderState() {
		return mOrderState;
	}

	public int getmOrderStateId2() {
		return mOrderStateId2;
	}

	public String getIsComposeOrder() {
		return isComposeOrder;
	}

	public int getCom_payWayId() {
		return com_payWayId;
	}

	public String getCom_paywayName() {
		return com_paywayName;
	}

	public int getPayWayId() {
		return payWayId;
	}

	public int getmPayWayId() {
		return mPayWayId;
	}

	public String getPaywayName() {
		return paywayName;
	}

	/**
	 * Returns the stored ArrayList itself, so changes made through it alter this order.
	 */
	public List<Product> getProducts() {
		return products;
	}
}
