package com.ralledex.wearable.notification.filter;

import com.ralledex.wearable.notification.INotificationFilter;

/**
 * Blocks the notifications of one package whose title or text contains a word, e.g. a messenger's
 * "3 new messages" summary.
 */
public class ContentVagueFilter implements INotificationFilter {

    private String packageName;
    private String word;

    public ContentVagueFilter(String packageName, String word) {
        this.packageName = packageName;
        this.word = word;
    }

    @Override
    public boolean pass(String pkgname, String title, String text) {
        if (!packageName.equals(pkgname)) {
            return true;
        }
        return !(title != null && title.contains(word)) && !(text != null && text.contains(word));
    }
}
