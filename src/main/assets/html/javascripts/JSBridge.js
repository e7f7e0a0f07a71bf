// The page side of the app's JS bridge (com.simple.jsbridge): a call goes to the app as a prompt()
// of {"method", "params", "callbackId"}; the app answers through JSBridge.onResult(callbackId, result).
var JSBridge = (function () {
    var callbacks = {};
    var nextId = 1;
    return {
        call: function (method, params, callback) {
            var id = '';
            if (callback) {
                id = 'cb' + (nextId++);
                callbacks[id] = callback;
            }
            prompt(JSON.stringify({method: method, params: params || {}, callbackId: id}));
        },
        onResult: function (id, result) {
            var callback = callbacks[id];
            if (callback) {
                delete callbacks[id];
                callback(result);
            }
        }
    };
})();
JSBridge.call('ready', {});
