/*
 * Wraps one XML parse as a Callable so it can run on an executor, with call() passing the xml and
 * root to XmlParserManager.
 */
package solrinor.app.xfb.net;

import java.util.concurrent.Callable;

import solrinor.app.xfb.manager.XmlParserManager;

class  GetList<T> implements Callable {
		private String xml;
		private String root;
		private Object obj;
		private int falg ;
	
		public GetList(String xml,String root, Object obj,int falg ) {
			
			this.xml = xml;
			this.root = root;
			this.obj = obj;
			this.falg = falg ;
		}
		public Object call() throws Exception {
			// obj may be a Class or an instance; falg 1 parses a list, 2 a query result, anything
			// else a single bean.
			Class<?> c = obj instanceof Class ? (Class<?>) obj : obj.getClass();
			return falg==1?XmlParserManager.getBeanList(xml,root,c):(falg==2?XmlParserManager.getQueryResult(xml,root,c):XmlParserManager.getBean(xml,root,c));
		}
}
