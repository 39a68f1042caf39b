// The app answers through wApp.dispatcher(message); the page talks to the app through
// the "androidWeb" bridge: it sends "init" and the app replies "ready" with its settings.
// A page that handles the app's back key sets wApp.onGoBack; one that lists news, wApp.onNews.
window.wApp = {
  config: null,
  onGoBack: null,
  dispatcher: function (message) {
    if (message && message.request_id === 'ready') {
      wApp.config = message.data;
      document.getElementById('status').textContent = 'Ready.';
    } else if (message && message.request_id === 'go_back' && wApp.onGoBack) {
      wApp.onGoBack();
    } else if (message && message.request_id === 'news' && wApp.onNews) {
      wApp.onNews(message.data.news);
    }
  }
};
function send(requestId, data) {
  if (window.androidWeb) {
    window.androidWeb.dispatchMessage(JSON.stringify({ request_id: requestId, data: data || {} }));
  }
}
