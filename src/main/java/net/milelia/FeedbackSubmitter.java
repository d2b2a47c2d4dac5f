/*
 * Posts the feedback text and contact details to the support endpoint through HttpClient. The
 * RefreshableView host is asked to refresh only after the request succeeds, because only success
 * is handled here.
 */
package net.milelia;

public class FeedbackSubmitter {
    private RefreshableView host;

    public FeedbackSubmitter(RefreshableView host) {
        this.host = host;
    }

    public void submitFeedback(String content, String contact) {
        HttpClient.send(this.host.getOwnContext(), "https://support.app.example/apps/feedback/add", new HttpClient.Request.Builder().content(content).contact(contact).extra("").build(), new HttpClient.Callback() {
            @Override
            public void onSuccess() {
                FeedbackSubmitter.this.host.refresh();
            }
        });
    }
}
