/*
 * Builds self-contained HTML pages, as Kotlin strings, that each embed a single media player or an
 * image slideshow, with the caller's id, URL, size or image list put straight into the markup.
 * Every page defines global JavaScript functions play() and stop(), so a host can drive any of
 * them the same way; in the slideshow both are empty. Every page except the slideshow calls
 * mediaElementView.onElementPlayerReady() once its player reports ready, so these pages expect a
 * global object of that name to exist. Each template goes through trimIndent after interpolation,
 * which strips the common leading indent and a blank first and last line.
 */
package com.github.barteksc.pdfviewer

/**
 * Returns a page that loads the YouTube IFrame Player API by inserting a script tag before the
 * first script, then replaces the #player div with a player for mediaId in
 * onYouTubeIframeAPIReady. Float sizes are interpolated in their Kotlin string form, so width 320f
 * becomes the option '320.0'. The onReady handler adds fullscreen attributes to the created iframe
 * before notifying mediaElementView. A 500 ms interval compares the window size with the last
 * recorded pair, which starts at the size when the script runs. It calls player.setSize only once
 * player is assigned and the size has changed, so a rotation from 360x640 to 640x360 gives one
 * resize, and later ticks do nothing until the size changes again.
 */
fun generateYoutubeHtml(mediaId: String, width: Float, height: Float, ) = """
    <!DOCTYPE html>
    <html>
    <head>
             <meta name="viewport" content="width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no">
             <style>
             body { margin: 0; width:100%; height:100%;  background-color:#000000; }
             html { width:100%; height:100%; background-color:#000000; }
             .embed-container iframe,
             .embed-container object,
             .embed-container embed {
                 position: absolute;
                 border: 0;
                 top: 0;
                 left: 0;
             }
             </style>
         </head>
      <body style="margin: 0px; padding: 0px;">
        <!-- The <iframe> (and video player) will replace this <div> tag. -->
        <div class="embed-container">
             <div id="player"></div>
         </div>

        <script>
          // This code loads the IFrame Player API code asynchronously.
          var tag = document.createElement('script');

          tag.src = "https://www.youtube.com/iframe_api";
          var firstScriptTag = document.getElementsByTagName('script')[0];
          firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);

          // This function creates an <iframe> (and YouTube player)
          //    after the API code downloads.
          var player;
          
          function onYouTubeIframeAPIReady() {
            player = new YT.Player('player', {
              height: '$height',
              width: '$width',
              videoId: '$mediaId',
              playerVars: {
                'playsinline': 1
              },
              events: {
                'onReady': onPlayerReady,
                'onStateChange': onPlayerStateChange
              }
            });
          }
          
          // The API will call this function when the video player is ready.
          function onPlayerReady(event) {
            iframe = event.target.getIframe();
            iframe.setAttribute('webkitallowfullscreen', '');
            iframe.setAttribute('allowfullscreen', '');
            
            mediaElementView.onElementPlayerReady();
          }
          
          // Setting correct size to Youtube player. Delay needed to fetch real size after doc is loaded fully and 
          // window size is calculated.
          let width = window.innerWidth;
          let height = window.innerHeight;
          setInterval(() => {
             if(player && (window.innerWidth !== width || window.innerHeight !== height)) {
                player.setSize(window.innerWidth, window.innerHeight);
                width = window.innerWidth;
                height = window.innerHeight;
             }
          }, 500)

          function play() {
            player.playVideo();
          }
          
          function stop() {
            player.stopVideo();
          }

          // This callback must be implemented. Without it player crashes.
          function onPlayerStateChange(event) {}
        </script>
      </body>
    </html>
""".trimIndent()

/**
 * Returns a page whose iframe loads the Vimeo video player path followed by mediaId, so mediaId
 * must be the bare video id. The width and height attributes carry the Float values, but the
 * stylesheet sizes the iframe to 100% of the page, which is itself 100% of the viewport. The Vimeo
 * Player API wraps that iframe, and the promise from player.ready() reports readiness. stop()
 * calls pause, so a later play() resumes from the same position rather than restarting.
 */
fun generateVimeoHtml(mediaId: String, width: Float, height: Float) = """
    <!DOCTYPE html>
    <meta name="viewport" content="width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no">
    <html>
    <head>
        <meta name="viewport" content="width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no">
        <style>
            body { 
                margin: 0; width:100%; height:100%; background-color: black; 
            }
            html { 
                width:100%; height:100%; background-color: black; 
            }
            iframe {
                position: relative;
                border: 0;
                top: 0;
                left: 0;
                width: 100%;
                height: 100%;
            }
        </style>
    </head>

    <body>
      <iframe src="https://player.vimeo.com/video/$mediaId"
       width="$width" height="$height" frameborder="0" pip="true" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>

      <script src="https://player.vimeo.com/api/player.js"></script>
      <script>
        var iframe = document.querySelector('iframe');
        var player = new Vimeo.Player(iframe);
        
        player.ready().then(function() {
           mediaElementView.onElementPlayerReady();
        });
        
        function play() {
            player.play();
        }
        
        function stop() {
            player.pause();
        }
        
      </script>
    </body>
    
    </html>
""".trimIndent()

/**
 * Returns a page embedding a SoundCloud widget whose iframe src is mediaId used verbatim, so the
 * argument must already be a complete widget URL. The widget is bound at page load, and its READY
 * event sets the ready flag and notifies mediaElementView. play() and stop() look up the iframe
 * again and get a widget through SC.Widget on every call, and stop() pauses. Sizing comes from a
 * 500 ms interval: width and height start undefined, so the first tick after ready always copies
 * the window size, for example 360 and 640, into the iframe's width and height attributes as the
 * strings "360" and "640".
 */
fun generateSoundcloudHtml(mediaId: String, width: Float, height: Float) = """
    <!DOCTYPE html>
    <html>
      <head>
       <meta name="viewport" content="width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no">
          <style>
            body { margin: 0; width:100%; height:100%;  background-color:white; }
            html { width:100%; height:100%; background-color:#000000; }
            iframe {
              position: absolute;
              border: none;
              top: 0;
              left: 0;
              height: inherit;
              width: inherit;
            }
          </style>
      </head>
    <body style="margin: 0px; padding: 0px;">
      <iframe id="sc-widget" src="$mediaId" scrolling="no" frameborder="no" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>
      <script src="https://w.soundcloud.com/player/api.js" type="text/javascript"></script>
      <script type="text/javascript">
        let widgetIframe, ready, width, height;
        (function() {
          widgetIframe = document.getElementById('sc-widget'),
          widget = SC.Widget(widgetIframe);

          widget.bind(SC.Widget.Events.READY, function() {
              ready = true;
              mediaElementView.onElementPlayerReady();
          });

        }());
        
        function play() {
            var widgetIframe = document.getElementById('sc-widget'),
            widget = SC.Widget(widgetIframe);
              
            widget.play();
        }
        
        function stop() {
            var widgetIframe = document.getElementById('sc-widget'),
            widget = SC.Widget(widgetIframe);
            
            widget.pause();
        }
        
        setInterval(() => {
                if(ready && (window.innerWidth !== width || window.innerHeight !== height)) {
                    width = window.innerWidth;
                    height = window.innerHeight;
                    widgetIframe.width = width + "";
                    widgetIframe.height = height + "";
                }
            }, 500)
        
      </script>

    </body>
    </html>
""".trimIndent()

/**
 * Returns an audio-style player built on video.js from its CDN, with a single source element
 * pointing at url. The inactivityTimeout of 0 in data-setup stops the control bar from hiding. The
 * CSS hides the big play button and shows the control bar before any playback. The 25px font size
 * scales every control because video.js sizes its controls in em. controlsList asks the browser to
 * leave out its download and playback-rate options. videojs('player') returns the player for that
 * element, its ready callback notifies mediaElementView, and stop() pauses.
 */
fun generateAudioHtml(url: String, width: Float, height: Float) = """
    <!DOCTYPE html>
    <html>
        <head>
          <link href="https://vjs.zencdn.net/8.3.0/video-js.css" rel="stylesheet" />
          
         <style>
             video{
                background-color: #000;
             }
             
             .video-js {
                /* The base font size controls the size of everything, not just text.
                   All dimensions use em-based sizes so that the scale along with the font size.
                   Change this to change controls size. */
                font-size: 25px;
             }
              

             /* Remove fullscreen btn*/             
             .vjs-nofull .vjs-fullscreen-control {
                 display:none;
             }
             /*Remove big play button*/   
            .video-js .vjs-big-play-button {
                display: none;
            }
            /*Show controls before audio was played*/   
            .video-js .vjs-control-bar {
                display: flex;
            }

         </style>
                   
        </head>

        <body>
            <!--data-setup is used to keep controls visible all the time--> 
            <video class="video-js" data-setup='{"inactivityTimeout": 0}' id="player" width="$width" height="75" controls controlsList="nodownload noplaybackrate">
                <source src="$url">
            </video>
            
            <script src="https://vjs.zencdn.net/8.3.0/video.min.js"></script>
    
            <script>
              var player = videojs('player');
              
              player.ready(function() {
                  mediaElementView.onElementPlayerReady();
              });
              
              function play() {
                player.play();
              }
            
              function stop() {
                player.pause();
              }
            </script>
            
        </body>
    </html>
""".trimIndent()

/**
 * Returns the same video.js setup as generateAudioHtml, but sized from width and height and
 * keeping the default auto-hiding controls and big play button. The empty data-setup object lets
 * video.js set up the element with default options. Float interpolation writes, for example,
 * width="640.0" into the element.
 */
fun generateVideoHtml(url: String, width: Float, height: Float) = """
    <!DOCTYPE html>
    <html>
        <head>
          <link href="https://vjs.zencdn.net/8.3.0/video-js.css" rel="stylesheet" />
          
         <style>
             video{
                background-color: #000;
             }

             .video-js {
                /* The base font size controls the size of everything, not just text.
                   All dimensions use em-based sizes so that the scale along with the font size.
                   Change this to change controls size. */
                font-size: 25px;
              }
         </style>
                   
        </head>

        <body>
            <video class="video-js" data-setup="{}" id="player" width="$width" height="$height" controls>
                <source src="$url">
            </video>
            
            <script src="https://vjs.zencdn.net/8.3.0/video.min.js"></script>
    
            <script>
              var player = videojs('player');
              
              player.ready(function() {
                  mediaElementView.onElementPlayerReady();
              });
              
              function play() {
                player.play();
              }
            
              function stop() {
                player.pause();
              }
            </script>
            
        </body>
    </html>
 """.trimIndent()

/**
 * Returns a full-viewport slideshow with one slide and one dot per image, previous/next arrows and
 * a fullscreen toggle, whose icons are asset files sized to iconWidth by iconHeight pixels.
 * Indices are 1-based: currentSlideIndex starts at 0 and the first showSlides() call raises it to
 * 1, so images must be non-empty. showSlides advances with wraparound, so slide 3 of 3 becomes 1.
 * changeSlides wraps only single steps, sending 0 to the last slide and length+1 to the first, and
 * ignores other out-of-range targets. With autoplay, each shown slide schedules the next after
 * delay milliseconds, and manual navigation clears the pending timeout first so only one timer
 * runs.
 */
fun generateSlideshowHtml(images: List<String>, autoplay: Boolean,
                          expandIconName: String, compressIconName: String,
                          prevIconName: String, nextIconName: String,
                          iconWidth: Int, iconHeight: Int, delay: Long) = """
<!DOCTYPE html>
 <html>
 <head><meta name=viewport content="user-scalable=no"/></head>
   <style>
     body {
       margin: 0;
       width: 100vw;
       height: 100vh;
       border: 0;
       padding: 0;
       background-color: black;
     }

     html {
       width: 100vw;
       height: 100vh;
       border: 0;
     }

     .mySlides {
       display: none;
       width: 100vw;
       height: 100vh;
       position: absolute;
       top: 50%;
       left: 50%;
       transform: translate(-50%, -50%)
     }

     .slide {
       height: 100vh;
       width: 100vw;
       display: inline-block;
       border: 0;
       position: absolute;
       top: 50%;
       left: 50%;
       transform: translate(-50%, -50%);
       object-fit: contain;
     }

     .slideshow-container {
       width: 100vw;
       height: 100vh;
       margin: auto;
       position: absolute;
       -webkit-overflow-scrolling: touch;
     }

     /* Next, previous & fullscreen buttons */
     .prev,
     .next,
     .fullscreen-container {
       cursor: pointer;
       position: fixed;
       width: auto;
       margin-top: -22px;
       user-select: none;
       display: flex;
       justify-content: center;
       align-items: center;
       background: #FFFFFFBF 0% 0% no-repeat padding-box;
       -webkit-tap-highlight-color: transparent;
     }

     /* Position the "fullscreen button" to the bottom */
     .fullscreen-container {
       bottom: 5%;
       right: 0;
       padding: 4px;
       margin-right: 12px;
     }

     .prev,
     .next {
       top: 50%;
       border-radius: 50%;
       padding-top: 4px;
       padding-bottom: 4px;
     }

     /* Position the "next button" to the right */
     .next {
       right: 0;
       margin-right: 12px;
       padding-left: 5px;
       padding-right: 3px;
     }
     
     .prev {
        margin-left: 12px;
        padding-left: 3px;
        padding-right: 5px;
     }

     .container {
       position: fixed;
       bottom: 5%;
       margin-top: -70px;
       width: -webkit-fill-available;
       text-align: center;
     }

     .dotWrapper {
       background: #E3E3E36B 0% 0% no-repeat padding-box;
       border-radius: 23px;
       opacity: 1;
       backdrop-filter: blur(30px);
       -webkit-backdrop-filter: blur(30px);
       padding: 9px 15px 11px 15px;
       display: inline-block;
     }

     .dot {
       cursor: pointer;
       height: 7px;
       width: 7px;
       background: #000000 0% 0% no-repeat padding-box;
	   opacity: 0.3;
       border-radius: 50%;
       display: inline-block;
       transition: background-color 0.6s ease;
       margin-left: 5px;
       margin-right: 5px;
     }

     .active,
     .dot:hover {
       background-color: #000000;
       opacity: 1;
     }

     .buttonIcon {
        width: ${iconWidth}px;
        height: ${iconHeight}px;
     }
   </style>

   <body>
     <div class="slideshow-container">
       ${generateSlides(images)}
       <div class="next">
         <img class="buttonIcon" src="file:///android_asset/$nextIconName" onclick="changeSlides(1)">
       </div>

       <div class="prev">
         <img class="buttonIcon" src="file:///android_asset/$prevIconName" onclick="changeSlides(-1)">
       </div>
       
       <div class="container">
         <div class="dotWrapper">
           ${generateDots(images)}
         </div>
       </div>
       <div class="fullscreen-container">
         <img id="fullscreen-icon" class="buttonIcon" src="file:///android_asset/$expandIconName" onclick="toggleFullscreen()">
       </div>
     </div>
     <script>
       function onFullScreenChanged(event) {
         var fullscreenIcon = document.getElementById("fullscreen-icon");
         if (document.fullscreenElement) {
            fullscreenIcon.src = "file:///android_asset/$compressIconName";
         } else {
            fullscreenIcon.src = "file:///android_asset/$expandIconName";
         }
       }
       
       document.onfullscreenchange = onFullScreenChanged;
       
       var currentSlideIndex = 0;
       var timer = null;
       var slides = document.getElementsByClassName("mySlides");
       let autoplay = $autoplay;
       
       showSlides();
       
       function showSlides() {
         var i;
         for (i = 0; i < slides.length; i++) {
           slides[i].style.display = "none";
         }
         currentSlideIndex++;
         if (currentSlideIndex > slides.length) {
           currentSlideIndex = 1
         }
         slides[currentSlideIndex - 1].style.display = "block";
         
         let dots = document.getElementsByClassName("dot");
         for (i = 0; i < dots.length; i++) {
           dots[i].className = dots[i].className.replace(" active", "");
         }
         dots[currentSlideIndex - 1].className += " active";
         if (autoplay) {
            timer = setTimeout(showSlides, $delay);
         }
       }

       function showSlide(no) {
         clearTimeout(timer);
         var i;
         for (i = 0; i < slides.length; i++) {
           slides[i].style.display = "none";
         }
         currentSlideIndex = no;
         slides[no - 1].style.display = "block";
         
         let dots = document.getElementsByClassName("dot");
         for (i = 0; i < dots.length; i++) {
           dots[i].className = dots[i].className.replace(" active", "");
         }
         dots[currentSlideIndex - 1].className += " active";
         if (autoplay) {
            timer = setTimeout(showSlides, $delay);
         }
       }

       function changeSlides(n) {
         clearTimeout(timer);
         var newSlideIndex = currentSlideIndex + n;
         if (newSlideIndex < slides.length + 1 && newSlideIndex > 0) {
           showSlide(newSlideIndex);
         } else if (newSlideIndex == slides.length + 1) {
           showSlide(1);
         } else if (newSlideIndex == 0) {
           showSlide(slides.length);
         }
       }
       
       function toggleFullscreen() {
         if (!document.fullscreenElement) {
            document.body.requestFullscreen();
         } else {
            document.exitFullscreen();
         }
       }
       // Stubs to avoid console error messages
       function play() {}
       function stop() {}
     </script>
   </body>

 </html>

""".trimIndent()

/**
 * Emits one initially hidden slide block per URL, in list order, for the slideshow template; this
 * order sets the slide numbers, so the first URL is slide 1 and matches the first dot.
 */
private fun generateSlides(images: List<String>) = buildString {
     // Each block is trimmed before appendLine adds a newline, so the blocks carry no extra
     // indentation; an empty list yields an empty string.
     for(url in images) {
         appendLine("""
                <div class="mySlides fade">
                    <img class="slide" src="$url">
                </div>
            """.trimIndent())
     }
}

/**
 * Emits one dot per image, whose click handler passes the 1-based slide number to showSlide, in
 * the same order generateSlides uses.
 */
private fun generateDots(images: List<String>) = buildString {
     // The range 0..lastIndex covers every index and is empty for an empty list because lastIndex
     // is then -1; with three images the dots call showSlide(1), showSlide(2) and showSlide(3).
     for(i in 0..images.lastIndex) {
         appendLine("""
                <span class="dot" onclick="showSlide(${i + 1})"></span>
            """.trimIndent())
     }
}
