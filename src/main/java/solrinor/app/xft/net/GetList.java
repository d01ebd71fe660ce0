/*
 * Callable that parses one root of an XML reply on a pool thread, letting HttpApi.getTByPullXml
 * parse several roots at the same time.
 */
package solrinor.app.xft.net;

import java.util.concurrent.Callable;

import solrinor.app.xft.manager.XmlParserManager;

class GetList implements Callable {
	private String xml;
	private String root;
	private Object obj;
	private int falg;

	public GetList(String xml, String root, Object obj, int falg) {
		this.xml = xml;
		this.root = root;
		this.obj = obj;
		this.falg = falg;
	}

	@Override
	public Object call() throws Exception {
		// falg 1 yields a list, 2 a QueryResult, and any other value a single bean; only obj's
		// runtime class is used, so obj itself must be non-null.
		return (falg == 1 ? XmlParserManager.getBeanList(xml, root, obj.getClass())
				: falg == 2 ? XmlParserManager.getQueryResult(xml, root, obj.getClass()) : XmlParserManager.getBean(
						xml, root, obj.getClass()));
	}
}
