// Renders the article of the detail page from the globals that NewsHtmlBuilder writes: CONFIG (the
// app's settings) and data (the article's JSON: "content" HTML, "top_images", "youtube_video_ids"
// and "keywords"). Images load as CONFIG.imgLoadType says (NONE: a placeholder to tap, THUMB: the
// thumbnail, ORIGIN: the original); a tap on a placeholder has the app load the original (loadImage),
// on a thumbnail loads the original, on an original opens the gallery. A YouTube item plays in the
// app (playYoutube), a keyword opens the search (searchKeyword); both taps are logged (trackLog).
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
            if (loaded === 'NONE') {
                JSBridge.call('loadImage', {url: image.origin}, function (result) {
                    if (result.status === 1) {
                        loaded = 'ORIGIN';
                        img.className = '';
                        img.src = result.path;
                    }
                });
                return;
            }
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

    function addLink(className, text, method, params) {
        var link = document.createElement('p');
        link.className = className;
        link.textContent = text;
        link.onclick = function () {
            JSBridge.call('trackLog', {id: 'detail', gaid: method});
            JSBridge.call(method, params);
        };
        article.appendChild(link);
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
        (data.youtube_video_ids || []).forEach(function (id) {
            addLink('youtube', '\u25B6 YouTube', 'playYoutube', {id: id});
        });
        (data.keywords || []).forEach(function (keyword) {
            addLink('keyword', '#' + keyword, 'searchKeyword', {keyword: keyword});
        });
    }
    JSBridge.call('webviewPageDone', {});
})();
