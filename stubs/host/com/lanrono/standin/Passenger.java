package com.lanrono.standin;

/** The passenger's side of a ride, as the start command's steps name it. */
class Passenger {

	static void act(StandInServer server, String step) {
		throw new IllegalArgumentException("unknown step: " + step);
	}
}
