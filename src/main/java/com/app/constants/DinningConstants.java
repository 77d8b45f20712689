package com.app.constants;

/**
 * The venue lists are the same for dining and nightlife, so this is NightlifeConstants under the
 * name Nightlife calls.
 */
public class DinningConstants extends NightlifeConstants {
}
