// Renders the article of the detail page from the globals that NewsHtmlBuilder writes: CONFIG (the
// app's settings) and data (the article's JSON: "content" HTML and "top_images"). Images load as
// CONFIG.imgLoadType says (NONE: a placeholder to tap, THUMB: the thumbnail, ORIGIN: the original);
// a tap on a placeholder or thumbnail loads the original, a tap on an original opens the gallery.
// Tells the app when the page is done.
(function () {
    var article = document.querySelector('article');
    document.body.className = 'font-' + CONFIG.fontSize;

    function imageUrl(image, type) {
        return type === 'ORIGIN' || !image.thumb ? image.origin : image.thumb.origin;
    }

    function addImage(image, pos) {
        var img = document.createElement('img');
        var loaded = CONFIG.imgLoadType;
        if (loaded === 'NONE') {
            img.className = 'placeholder';
        } else {
            img.src = imageUrl(image, loaded);
        }
        img.onclick = function () {
            if (loaded === 'ORIGIN') {
                JSBridge.call('showImageGallery', {pos: pos});
                return;
            }
            JSBridge.call('clickThumbImage', {type: 'jpg', old: 'thumb'});
            loaded = 'ORIGIN';
            img.className = '';
            img.src = imageUrl(image, 'ORIGIN');
        };
        article.appendChild(img);
    }

    if (!hasData || !data.content) {
        var empty = document.createElement('p');
        empty.className = 'empty';
        empty.textContent = CONFIG.networkAvailable ? 'Tap to load the article again' : 'No network connection';
        empty.onclick = function () {
            JSBridge.call('reload', {});
        };
        article.appendChild(empty);
    } else {
        (data.top_images || []).forEach(addImage);
        var body = document.createElement('div');
        body.innerHTML = data.content;
        article.appendChild(body);
    }
    JSBridge.call('webviewPageDone', {});
})();
