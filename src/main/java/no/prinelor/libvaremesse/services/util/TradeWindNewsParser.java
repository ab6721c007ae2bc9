/*
 * Turns an XML feed string into a News object holding one NewsItem per item element. The string is
 * encoded as UTF-8 and parsed with a DOM builder whose entity resolver returns empty input. Each
 * item's first title, link, description, author, guid, pubDate and category text is copied into
 * the item, along with the full text of its first ex:field element and the url attribute of its
 * first media:content element. Any exception during parsing or extraction is logged, and the
 * method then returns null rather than a partial result.
 */
package no.prinelor.libvaremesse.services.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import no.prinelor.libvaremesse.models.data.News;
import no.prinelor.libvaremesse.models.data.NewsItem;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class TradeWindNewsParser {

    public static News parseNewsFromXmlString(String xml) {
        News news = null;
        try {
            // Build the document
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // External entities resolve to nothing
            docBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // The parser reads this empty source in place of opening the referenced system
                    // id.
                    return new InputSource(new StringReader(""));
                }
            });
            // getBytes with a charset name can throw UnsupportedEncodingException, which the catch
            // below absorbs like any parse error.
            Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
            // Merging adjacent text nodes lets the first child read by getFirstValueFromNodeList
            // hold the element's whole text rather than a fragment.
            doc.getDocumentElement().normalize();

            // The search covers the whole tree, so item elements at any depth are included, in
            // document order.
            NodeList itemList = doc.getElementsByTagName("item");

            List<NewsItem> newsItems = new ArrayList<NewsItem>();

            for (int i = 0; i < itemList.getLength(); i++) {
                Node n = itemList.item(i);
                if (n.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                Element item = (Element) n;

                NewsItem newsItem = new NewsItem();

                NodeList title = item.getElementsByTagName("title");
                NodeList link = item.getElementsByTagName("link");
                NodeList description = item.getElementsByTagName("description");
                NodeList author = item.getElementsByTagName("author");
                NodeList guid = item.getElementsByTagName("guid");
                NodeList pubDate = item.getElementsByTagName("pubDate");
                NodeList category = item.getElementsByTagName("category");
                // Prefixed names are matched literally, because a default DocumentBuilderFactory
                // is not namespace aware and getElementsByTagName then compares qualified names.
                NodeList body = item.getElementsByTagName("ex:field");
                NodeList imageUrl = item.getElementsByTagName("media:content");

                // These seven elements must each exist and have a child node; a missing one throws
                // inside getFirstValueFromNodeList and the whole method returns null.
                newsItem.setTitle(getFirstValueFromNodeList(title));
                newsItem.setLink(getFirstValueFromNodeList(link));
                newsItem.setDescription(getFirstValueFromNodeList(description));
                newsItem.setAuthor(getFirstValueFromNodeList(author));
                newsItem.setGuid(getFirstValueFromNodeList(guid));
                newsItem.setPubDate(getFirstValueFromNodeList(pubDate));
                newsItem.setCategory(getFirstValueFromNodeList(category));
                newsItem.setBody(getCharacterDataFromNodeList(body));
                newsItem.setImageUrl(getAttributeValueFromNodeList("url",imageUrl));

                newsItems.add(newsItem);
            }

            news = new News();
            news.setItems(newsItems);
        } catch (Exception ex) {
            ex.printStackTrace();
            // getMessage may be null, in which case it is concatenated as the text null.
            Log.e("Tradewind", ex.getMessage() + " - " + ex.getCause());
        }

        return news;
    }

    private static String getFirstValueFromNodeList(NodeList nodes) {
        // An empty element has no child, so item(0) is null and the chain throws; an element child
        // such as in <title><b>x</b></title> has a null node value, which becomes an empty string.
        String value = nodes.item(0).getChildNodes().item(0).getNodeValue();
        return value != null ? value : "";
    }

    private static String getAttributeValueFromNodeList(String attribute, NodeList nodes) {
        // Only the url attribute is checked before the named attribute is read, so the attribute
        // argument is expected to be url, as in the single call above; any missing piece gives an
        // empty string.
        return nodes.getLength() > 0 && nodes.item(0) != null && nodes.item(0).getAttributes() != null && nodes.item(0).getAttributes().getNamedItem("url") != null && nodes.item(0).getAttributes().getNamedItem("url").getNodeValue() != null ? nodes.item(0).getAttributes().getNamedItem(attribute).getNodeValue() : "";
    }


    private static String getCharacterDataFromNodeList(NodeList nodeList) {
        Element e = (Element) nodeList.item(0);
        // getTextContent joins all descendant text, so markup nested inside the element is
        // flattened; when no element exists the result is an empty string.
        return e != null ? e.getTextContent() : "";
    }

    private static String getCharacterDataFromElement(Element e) {
        // Only the first child is read, so an element with no children, or one that starts with a
        // child element, gives an empty string.
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            String data = cd.getData();
            if (!data.trim().startsWith("\t")) {
                return cd.getData();
            }
        }
        return "";
    }
}
