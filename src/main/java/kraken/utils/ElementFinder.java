/*
 * Finds dom4j elements by a slash-separated path whose steps are element names, optionally
 * followed by bracketed @name="value" tests. The path is split into a step list, then walked
 * depth-first from the root. Each step selects matching children, and the remaining steps are
 * tried under each child on its own copy of the list. findElement returns the first element that
 * completes the path, while findElements and findElementCount collect every such element.
 */
package kraken.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kraken.trace.Tracing;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ElementFinder {
	private Document document;
	private Element root;

	public ElementFinder(Document doc) {
		this.document = doc;
		this.root = document.getRootElement();
	}

	private static Pattern pattern = Pattern.compile("[\\w-]+\\[(@[\\w-]+=\"[^\"]+\")+?\\]");
	private static Pattern elementPattern = Pattern.compile("^[\\w-]+");
	private static Pattern attrPattern = Pattern.compile("@[\\w-]+=\"[^\"]+\"");
	private static Pattern attrNamePattern = Pattern.compile("@[\\w-]+");
	private static Pattern attrValuePattern = Pattern.compile("\"[^\"]+\"");
	

	/**
	 * @param root
	 */
	public ElementFinder(Element root){
		this.root = root;
	}
	
	/**
	 * @param xmlString
	 * @param logger
	 */
	public ElementFinder(String xmlString,Tracing logger){
		try {
			this.document = DocumentHelper.parseText(xmlString);
			this.root = document.getRootElement();
		} catch (Exception ex) {
				// On a parse failure, the error, its stack and the input are logged and root stays
				// null, so later finds return null or an empty result.
				StringBuilder sb = new StringBuilder();
				sb.append(ex.toString());
				StackTraceElement[] frames = ex.getStackTrace();
		        for (int i = 0; i < frames.length; i++)
		            sb.append("\n\tat ").append(frames[i]);
						
				sb.append("\nxmlString\r\n").append(xmlString);
				logger.error(sb.toString());	
		}		
	}
	

	public static void main(String[] args) {
		String test = "<events><event type=\"PresenceChanged\"><contacts><c id=\"34794728\"><pr di=\"PCCL040554372187\" b=\"5=;:00\" d=\"\" dt=\"PC\" dc=\"1ff\"></pr></c><c id=\"34794728\"><pr di=\"PCCL040535531718\" b=\"400\" d=\"\" dt=\"PC\" dc=\"1ff\"></pr></c><c id=\"34794728\"><pr di=\"PCCL040540295625\" b=\"500\" d=\"\" dt=\"PC\" dc=\"1ff\"></pr></c><c id=\"34794728\"><pr di=\"PCCL040535531718\" b=\"850\" d=\"\" dt=\"PC\" dc=\"1ff\"></pr></c></contacts></event></events>";
		Tracing trace = new Tracing("test");
		// With the sample, event is selected by type, then all four c children by id, and only the
		// first pr, the one whose b, dt and dc all match, is printed.
		String ex = "/event[@type=\"PresenceChanged\"]/contacts/c[@id=\"34794728\"]/pr[@b=\"5=;:00\"@dt=\"PC\"@dc=\"1ff\"]";
		try {
			Iterator<Element> it = new ElementFinder(test,trace).findElements(ex);
			while(it.hasNext())
				System.out.println(it.next());
			
		} catch (Exception e) {
			trace.error(e);
		}

		
	}

	

	
	/**
	 * Returns the direct children of parent that match one step; a plain name returns every child
	 * with that name.
	 */
	private List<Element> SelectElements(Element parent, String expression) {
		List<Element> elementList;
		if (pattern.matcher(expression).matches()) {
			String elementString = getExpectedString(elementPattern, expression);

			Matcher matcher = attrPattern.matcher(expression);
			HashMap<String, String> attrMap = new HashMap<String, String>();
			while (matcher.find()) {
				String equation = matcher.group();
				// substring(1) drops the @ and the value's quotes are trimmed, so @id="34794728"
				// becomes id -> 34794728; a repeated name keeps its last value.
				String name = getExpectedString(attrNamePattern, equation).substring(1);
				String valueRaw = getExpectedString(attrValuePattern, equation);
				String value = valueRaw.substring(1, valueRaw.length() - 1);
				attrMap.put(name, value);
			}

			Iterator<Element> iterator = parent.elementIterator(elementString);
			elementList = new LinkedList<Element>();
			while (iterator.hasNext()) {
				Element e = iterator.next();
				if (isExpected(e, attrMap))
					elementList.add(e);
			}
		} else {
			// An unbracketed step must consist only of name characters, so something like c[@id=x]
			// with an unquoted value throws.
			if (elementPattern.matcher(expression).matches())
				elementList = parent.elements(expression);
			else
				throw new RuntimeException("wrong xpath,wrong attribute Equation syntax-- " + expression);
		}
		return elementList;
	}

	private String getExpectedString(Pattern p, String expression) {
		Matcher mather = p.matcher(expression);
		if (mather.find())
			return mather.group();
		else
			throw new RuntimeException("elementfinder error Pattern:" + p.toString() + "expression:" + expression);
	}

	/**
	 * Every test must hold: the attribute must exist and its value must equal the expected one,
	 * ignoring case. An empty map accepts any element.
	 */
	private Boolean isExpected(Element e, HashMap<String, String> attrMap) {
		for (Map.Entry<String, String> entry : attrMap.entrySet()) {
			if (e.attribute(entry.getKey()) == null)
				return false;
			if (!e.attributeValue(entry.getKey()).equalsIgnoreCase(entry.getValue()))
				return false;
		}
		return true;
	}

	/**
	 * 根据表达式找到符合的节点
	 * @param xpathExpression
	 * @return
	 */
	public Element findElement(String xpathExpression){
		return getElement(root,expressionPrepare(xpathExpression));
	}
	

	/**
	 * Empty pieces, such as the one before a leading slash, are skipped, so /a//b yields the steps
	 * a and b.
	 */
	private LinkedList<String> expressionPrepare(String xpathExpression){
		String[] pathStrings = xpathExpression.split("/");
		LinkedList<String> list = new LinkedList<String>();
		for(String s:pathStrings){
			if (StringTool.nullOrEmpty(s))
				continue;
			list.add(s);
		}
		return list;
	}
	
	private Element getElement(Element parent,LinkedList<String> list){
		if (parent == null)
			return null;
		// poll consumes the step; an exhausted list means the path has ended and parent is the
		// match.
		String expression = list.poll();
		if (expression == null)
			return parent;
		// A step equal to the current element's own name is consumed without descending, so
		// /events/event works when the root is events.
		if (expression.equals(parent.getName()))
			return getElement(parent, list);
		
		// Spaces are stripped before matching, including any spaces inside quoted values.
		expression = expression.replaceAll(" ", "");
		List<Element> elementList = SelectElements(parent, expression);
		for(Element e : elementList){
			// poll mutates the list, so each candidate gets a clone of the remaining steps; the
			// first candidate whose subtree completes the path wins, and otherwise the search
			// moves on to the next sibling.
			Element result = getElement(e,(LinkedList<String>)list.clone());
			if (result != null)
				return result;
		}
						
		return null;
	}
	

	/**
	 * 根据表达式找到符合的节点的容器
	 * @param xpathExpression
	 * @return
	 */
	public Iterator<Element> findElements(String xpathExpression)  {		
		return getElements(root,expressionPrepare(xpathExpression)).iterator();
	}
	
	/**
	 * 根据表达式找到符合的节点数量
	 * @param xpathExpression
	 * @return
	 */
	public int findElementCount(String xpathExpression)  {		
		return getElements(root,expressionPrepare(xpathExpression)).size();
	}
	
	/**
	 * Follows the same walk as getElement but never stops early: the results of every candidate
	 * are appended in document order.
	 */
	private LinkedList<Element> getElements(Element parent,LinkedList<String> list){
		LinkedList<Element> result = new LinkedList<Element>();
		if (parent == null)
			return result;

		String expression = list.poll();
		if (expression == null) {
			result.add(parent);
			return result;
		}
		if (expression.equals(parent.getName()))
			return getElements(parent, list);
		
		expression = expression.replaceAll(" ", "");
		List<Element> elementList = SelectElements(parent, expression);
		for(Element e : elementList){
			LinkedList<Element> l = getElements(e,(LinkedList<String>)list.clone());
			Iterator<Element> r = l.iterator();
			while(r.hasNext())
				result.add(r.next());			
		}
						
		return result;
	}


}
