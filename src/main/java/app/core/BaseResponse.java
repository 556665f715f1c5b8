/*
 * Base of replies whose only content is the head, with a readable toString for logs.
 */
package app.core;

import com.torvetra.settings.bean.Head;

/**
 * A reply that carries only its head.
 */
public class BaseResponse {
    private Head head;

    public Head getHead() {
        return head;
    }

    @Override
    public String toString() {
        return "BaseResponse{head=" + head + "}";
    }
}
