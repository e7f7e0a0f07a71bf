// The pages' side of the app's JS bridge (com.simple.jsbridge): call(method, params, done) asks the
// app through prompt(); the app answers through JSBridge.onResult(id, result).
var JSBridge = {n: 0, done: {}, onResult: function (id, result) { var f = this.done[id]; delete this.done[id]; if (f) f(result); }};
function call(method, params, done) {
  var id = String(++JSBridge.n);
  JSBridge.done[id] = done;
  prompt(JSON.stringify({method: method, params: params || {}, callbackId: id}));
}
function show(id, text) { document.getElementById(id).textContent = text; }
window.onload = function () { call("ready"); };
