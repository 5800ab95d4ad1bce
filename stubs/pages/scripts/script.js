// The domain functions of the entry "scripts", fetched by the client-script service.
var Scripts = {
    stamp: function (what) {
        return "script: " + what;
    }
};
