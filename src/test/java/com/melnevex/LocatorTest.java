/*
 * Checks PhoneLocator's static number and carrier helpers and its area lookup through the app's
 * instance: what counts as a mobile number once country prefixes and separators are dropped, which
 * carrier string comes from a prefix, and how lookup formats an area with or without its code.
 */
package com.melnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocatorTest {

	@Test
	public void mobileNumberIsFoundOnlyWhereThereIsOne() {
		// The +86 or 0086 prefix and the separators are dropped.
		assertEquals("13800138000", PhoneLocator.findMobileNumber("+86 138-0013-8000"));
		assertEquals("13800138000", PhoneLocator.findMobileNumber("008613800138000"));
		// Seven digits are enough; six, twelve, a leading 0 and the eight-digit 12345678 all give
		// null.
		assertEquals("1380013", PhoneLocator.findMobileNumber("1380013"));
		assertNull(PhoneLocator.findMobileNumber("138001"));
		assertNull(PhoneLocator.findMobileNumber("138001380001"));
		assertNull(PhoneLocator.findMobileNumber("02012345678"));
		assertNull(PhoneLocator.findMobileNumber("12345678"));
	}

	@Test
	public void carrierComesFromTheFirstDigits() {
		assertEquals("移动", PhoneLocator.getCarrier("13800138000"));
		assertEquals("联通", PhoneLocator.getCarrier("1861357"));
		assertEquals("电信", PhoneLocator.getCarrier("1801024"));
		// An unknown prefix gives an empty string, not null.
		assertEquals("", PhoneLocator.getCarrier("1001234"));
	}

	@Test
	public void callScreenGetsTheAreaPlaceWithoutItsCode() {
		PhoneLocator locator = PhoneLocator.getInstance(Phone.app());
		// true leaves out the area code; false puts it first, followed by a space.
		assertEquals("广东.广州", locator.lookup("02012345678", true));
		assertEquals("020 广东.广州", locator.lookup("02012345678", false));
		assertEquals("", locator.lookup("09991234567", true));
		// Special numbers get a name instead of a place.
		assertEquals("报警电话", locator.lookup("110", true));
	}
}
