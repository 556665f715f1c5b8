/*
 * Response bean: a status Head plus a body whose only field is a content string.
 */
package app.core;

import com.torvetra.settings.bean.Head;

public class ContentResponse {
    private Head head;//接口请求与响应状态表头

    public ContentBody getBody() {
        return body;
    }

    public Head getHead() {
        return head;
    }

    public void setBody(ContentBody body) {
        this.body = body;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    private ContentBody body;
    /**
     * Non-static inner class, so code creating one directly needs an enclosing ContentResponse
     * instance.
     */
    public class ContentBody{
        String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
