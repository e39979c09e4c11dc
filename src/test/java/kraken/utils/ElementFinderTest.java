/*
 * Tests path lookups in ElementFinder over a small events document: counts and single finds along
 * slash-separated steps, steps filtered by quoted attribute values, and the refusal of a malformed
 * step.
 */
package kraken.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import kraken.Support;
import kraken.trace.Tracing;

import org.junit.Test;

public class ElementFinderTest {

	/**
	 * Contact 2 has two pr elements whose dt differs only in case.
	 */
	static final String XML = "<events><event type=\"PresenceChanged\"><contacts>"
			+ "<c id=\"1\"><pr b=\"400\" dt=\"PC\"/></c><c id=\"2\"><pr b=\"400\" dt=\"pc\"/><pr b=\"500\" dt=\"PC\"/></c>"
			+ "</contacts></event></events>";

	@Test
	public void pathsWithAttributeFiltersFindTheirElements() throws Exception {
		ElementFinder finder = new ElementFinder(XML, new Tracing("xml"));
		assertEquals(3, finder.findElementCount("event/contacts/c/pr"));
		assertEquals(2, finder.findElementCount("/events/event[@type=\"PresenceChanged\"]/contacts/c[@id=\"2\"]/pr"));
		// values match whatever their case; every filter must hold
		assertEquals(2, finder.findElementCount("event/contacts/c/pr[@b=\"400\"@dt=\"PC\"]"));
		// With dt matching both pr elements of contact 2, b=500 selects the second one; the order
		// of the filters does not matter.
		assertEquals("500", finder.findElement("event/contacts/c[@id=\"2\"]/pr[@dt=\"PC\"@b=\"500\"]").attributeValue("b"));
		assertNull(finder.findElement("event/contacts/c[@id=\"3\"]"));
		assertNull(finder.findElement("event[@type=\"Other\"]/contacts"));

		// ElementFinder.main prints the one element its expression finds
		String printed = Support.printed(() -> ElementFinder.main(new String[0]));
		assertEquals(1, printed.split("\\R").length);
		assertTrue(printed.contains("PCCL040554372187"));
	}

	@Test(expected = RuntimeException.class)
	public void aMalformedStepIsRefused() {
		// The filter lacks @ and quotes, so a RuntimeException is expected rather than a null
		// result.
		new ElementFinder(XML, new Tracing("xml")).findElement("event/contacts/c[id=1]");
	}
}
