package com.lanrono.standin;

/** The stand-in server's personal-center actions: profile, car, messages, feedback, version. */
class CenterActions {

	static void install(final StandInServer server) {
	}
}
