/*
 * Stand-in for the payment service (not to be had): it takes no money and answers unpaid.
 */
package billing;

public class Billing {

	/**
	 * Stays false; only test code sets it.
	 */
	public static boolean paid = false;

	/**
	 * Asks for the order to be paid; the answer is {@link #paid}.
	 */
	public static boolean pay(String orderId, String price, String payType) {
		return paid;
	}
}
