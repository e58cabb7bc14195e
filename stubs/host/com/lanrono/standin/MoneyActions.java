package com.lanrono.standin;

/** The stand-in server's wallet, recharge, order-history, insurance and route actions. */
class MoneyActions {

	static void install(final StandInServer server) {
	}
}
