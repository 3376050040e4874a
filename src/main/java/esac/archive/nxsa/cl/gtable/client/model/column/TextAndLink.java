/*
 * Plain mutable holder that pairs display text with an HTTP link string. Both fields are
 * package-visible and have getters and setters.
 */
package esac.archive.nxsa.cl.gtable.client.model.column;

public class TextAndLink {

    String text;
    String httpLink;

    public TextAndLink(String text, String httpLink) {
        this.text = text;
        this.httpLink = httpLink;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHttpLink() {
        return httpLink;
    }

    public void setHttpLink(String httpLink) {
        this.httpLink = httpLink;
    }

}
