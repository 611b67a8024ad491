/*
 * Maps a province, city and district name to numeric ids using the loc.xml resource. The
 * constructor opens the resource stream. findid parses it into a DOM and selects a town by name
 * under a matching city and province with XPath. It then stores ids from the town, its parent city
 * and its grandparent province as strings and ints. Callers read the public fields after findid,
 * and each instance's stream can be parsed only once.
 */
package com.raltenex.haier.tvrc.ui.activity.bind;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Work {
        /**
         * String ids copied from the townid, locid and pid attributes; the int fields hold the
         * same values parsed.
         */
        public String cityid;
        public String townid;
        public int ipid;
        public int itownid;
        public int icityid;
        List<String> data = new ArrayList<String>();
        private InputStream inputStream;
        public String stpid;

    public Work(Context context){
        // The stream is null if the resource is absent, and parse then throws inside findid's try.
        this.inputStream = context.getClassLoader().getResourceAsStream("com/raltenex/haier/tvrc/ui/activity/bind/loc.xml");
    }

    
    public int findid(final String pro, final String city, final String town) {

        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            builder = docBuilderFactory.newDocumentBuilder();
            Document doc = builder.parse(this.inputStream);

            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();
            // names are passed as variables, not spliced into the expression
            xpath.setXPathVariableResolver(new XPathVariableResolver() {
                @Override
                public Object resolveVariable(QName variableName) {
                    // Unknown variables resolve to null; String.valueOf turns a null name into the
                    // text "null".
                    String name = variableName.getLocalPart();
                    if ("pro".equals(name)) {
                        return String.valueOf(pro);
                    } else if ("city".equals(name)) {
                        return String.valueOf(city);
                    } else if ("town".equals(name)) {
                        return String.valueOf(town);
                    }
                    return null;
                }
            });
            
            Element root = doc.getDocumentElement();
            // Matches town nodes by name, under a city of the given name, inside a province whose
            // pname matches.
            String exp = "//province[@pname=$pro]/city[@name=$city]/town[@name=$town]";
            XPathExpression expression = xpath.compile(exp);
            
            Object result = expression.evaluate(root, XPathConstants.NODESET);
            NodeList nodes = (NodeList) result;

            // Only the first match in document order is used. With no match, item(0) is null, the
            // next line throws, and the catch logs it while the id fields keep their earlier
            // values.
            Node stitem = nodes.item(0);
            townid = stitem.getAttributes().getNamedItem("townid").getNodeValue();
            cityid = stitem.getParentNode().getAttributes().getNamedItem("locid").getNodeValue();
            stpid = stitem.getParentNode().getParentNode().getAttributes().getNamedItem("pid").getNodeValue();
            // parseInt throws NumberFormatException on a non-numeric attribute, which the same
            // catch handles.
            ipid = Integer.parseInt(stpid);
            icityid = Integer.parseInt(cityid);
            itownid = Integer.parseInt(townid);
        } catch (Exception e) {
            Log.e("findid", "catch");
            e.printStackTrace();
        }
        // Returns 0 in every case; results are read from the fields.
        return 0;
    }
}
