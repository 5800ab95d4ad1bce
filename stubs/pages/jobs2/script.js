// The domain functions of the entry "jobs2", fetched by the client-script service.
var Jobs2 = {
    stamp: function (what) {
        return "script: " + what;
    }
};
